/*
 * Shows news detail in a single-page MyViewPager whose adapter builds one NewsDetailFragment from
 * the intent extras. The adapter manages fragments by hand: instantiateItem and destroyItem add
 * work to one lazily opened FragmentTransaction, and finishUpdate commits it and runs it at once.
 * setPrimaryItem records the visible fragment, which the back key handler reads: it returns to
 * page 0 when that fragment is not a NewsDetailFragment, hides its baseView when showing, and
 * otherwise falls back to the default behaviour. Selecting a page also hides the soft keyboard.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentTransaction;

import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.MyViewPager;
import com.android.dazhihui.util.Functions;

import app.bond.history.NewsDetailFragment;

/**
 *  新闻界面
 */
public class NewsDetailInfo extends BaseActivity{
    private NewsDetailPagerAdapter pagerAdapter;
    private MyViewPager viewPager;
    /**
     * Set when the activity is built and reset on every resume; uptimeMillis does not count deep
     * sleep.
     */
    private long resumeTime = SystemClock.uptimeMillis();
    /**
     * Stays null when the intent has no extras, and is "" when extras lack "newsId".
     */
    String newsId;

    public void refreshCurrentFragment(String newsId){

        Fragment f = pagerAdapter.getPrimaryFragment();
    }

    /**
     * Smooth-scrolls; with getCount fixed at 1, index 0 is the only valid page.
     */
    public void selectPage(int pageIndex){
        viewPager.setCurrentItem(pageIndex, true);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        if(getIntent()!=null && getIntent().getExtras() != null){
            newsId = getIntent().getExtras().getString("newsId","");
        }
        viewPager = new MyViewPager(this);
        // The adapter adds fragments with container.getId(), so the pager needs an id before any
        // page is created.
        viewPager.setId(viewPager.hashCode());
        setContentView(viewPager);
        // The extras bundle, possibly null, becomes the arguments of each fragment the adapter
        // creates.
        pagerAdapter  = new NewsDetailPagerAdapter(getSupportFragmentManager(), getIntent().getExtras());
        viewPager.setAdapter(pagerAdapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Hides the soft keyboard; on page 1 also logs event 20088
            @Override
            public void onPageSelected(int position) {
                InputMethodManager imm = (InputMethodManager) NewsDetailInfo.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(viewPager.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                if (position == 1) {
                    Functions.logEvent("", 20088);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                // A null primary fragment also fails instanceof, so before any page is primary
                // Back selects page 0 and is consumed.
                if (!(pagerAdapter.getPrimaryFragment() instanceof NewsDetailFragment)){
                    selectPage(0);
                    return true;
                }

                NewsDetailFragment f = (NewsDetailFragment)pagerAdapter.getPrimaryFragment();
                // An open baseView is closed first; only when it is hidden does Back reach the
                // base class.
                if(f.baseView.isShowing()){
                    f.baseView.hide();
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTime = SystemClock.uptimeMillis();
    }

    /**
     * Tags fragments "dzh:newsDetail:" plus position, so a fragment found in the manager under
     * that tag is reattached rather than rebuilt.
     */
    public static class NewsDetailPagerAdapter extends PagerAdapter {
        private FragmentManager fragmentManager;
        /**
         * Shared by instantiateItem and destroyItem between startUpdate and finishUpdate; null
         * means no batch is open.
         */
        private FragmentTransaction transaction = null;
        /**
         * The fragment last passed to setPrimaryItem; null until the pager picks one.
         */
        private Fragment primaryFragment = null;
        private Bundle arguments = null;

        public NewsDetailPagerAdapter(FragmentManager frgmMg, Bundle arguments) {
            fragmentManager = frgmMg;
            this.arguments = arguments;
        }

        // Detaches the fragment of a removed page
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaching keeps the fragment in the manager under its tag, so instantiateItem can
            // reattach it later.
            if (transaction == null) {
                transaction = fragmentManager.beginTransaction();
            }
            transaction.detach((Fragment) object);
        }

        // Commits the pending transaction and runs it right away
        @Override
        public void finishUpdate(ViewGroup container) {
            if (transaction != null) {
                // Nulled right after commit so the next update opens a fresh transaction.
                transaction.commit();
                transaction = null;
                // Executing now creates and attaches the fragment views before the pager matches
                // them through isViewFromObject.
                fragmentManager.executePendingTransactions();
            }
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (transaction == null) {
                transaction = fragmentManager.beginTransaction();
            }

            // Position 0 gives the tag "dzh:newsDetail:0".
            String itemTag = makeItemTag(position);
            Fragment fragment = fragmentManager.findFragmentByTag(itemTag);
            if (fragment != null) {
                transaction.attach(fragment);
            } else {
                fragment = createFragment(position);
                if (fragment != null) {
                    // New fragments start with menu and user hint off; setPrimaryItem turns them
                    // on for the visible one.
                    fragment.setMenuVisibility(false);
                    fragment.setUserVisibleHint(false);
                }
                transaction.add(container.getId(), fragment, itemTag);
            }
            return fragment;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A fragment whose view is not yet created returns null and matches no child view.
            return ((Fragment) object).getView() == view;
        }

        @Override
        public void restoreState(Parcelable parcelable, ClassLoader classLoader) {

        }

        @Override
        public Parcelable saveState() {
            // Returning null means the pager saves no adapter state, and restoreState ignores
            // whatever it is given.
            return null;
        }

        // Makes the given fragment the visible one and hides the previous one
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            Fragment fragment = (Fragment) object;
            // Repeated calls with the same fragment change nothing; a new one swaps the menu and
            // hint flags.
            if (fragment != primaryFragment) {
                if (primaryFragment != null) {
                    primaryFragment.setMenuVisibility(false);
                    primaryFragment.setUserVisibleHint(false);
                }
                if (fragment != null) {
                    fragment.setMenuVisibility(true);
                    fragment.setUserVisibleHint(true);
                }
                primaryFragment = fragment;
            }
        }

        @Override
        public void startUpdate(ViewGroup container) {

        }

        public Fragment getPrimaryFragment() {
            return primaryFragment;
        }

        public Fragment createFragment(int position) {
            // Each call builds a new fragment from the same shared arguments bundle, whatever the
            // position.
            return NewsDetailFragment.newInstance(arguments);
        }

        private String makeItemTag(int position) {
            return "dzh:newsDetail:" + position;
        }
    }

}
