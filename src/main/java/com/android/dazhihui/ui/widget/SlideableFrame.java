/*
 * Hosts a two-page drawer: a ViewPager whose page 1 is the provider's main fragment and whose page
 * 0 is a narrower edge page, laid over a frame that holds the left menu fragment. The frame takes
 * every touch and routes each gesture by where it began. While the main page is shown, the gesture
 * goes to the pager. While the menu is open, it goes to the menu stub. A touch on the strip of
 * main page left visible beside the menu becomes a fake drag of the pager. A FragmentProvider must
 * be set before the pager first builds its pages, because the adapter asks it for the main
 * fragment.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentTransaction;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.util.Functions;

public class SlideableFrame extends FrameLayout {
    public CustomViewPager viewPager;
    public FragmentProvider observer;
    public SlideFragmentAdapter adapter;
    /**
     * Stays true while a fake drag on the visible strip has moved at most 5 px from its DOWN on
     * both axes; an UP or CANCEL in that state closes the menu.
     */
    public boolean tapping = true;
    /**
     * Copy of the DOWN that began a fake drag, obtained on DOWN and recycled when the drag ends.
     */
    public MotionEvent downEvent;
    public FrameLayout stubLayout;
    public MainScreen screen;
    public OnLeftMenuShowListener leftMenuListener;
    /**
     * A fifth of the frame width, recomputed on each layout; it is both the stub's right margin
     * and the width of the strip that counts as region 1.
     */
    public int leftMargin;
    public float lastX;
    public Fragment currentFragment;
    public FragmentManager fragmentManager;
    public int width;
    /**
     * Region picked on the last DOWN; every later event of the same gesture is routed by it, even
     * if the page changes meanwhile.
     */
    public int touchRegion;

    public interface FragmentProvider {
        Fragment getMainFragment();

        Fragment getLeftFragment();
    }

    public interface OnLeftMenuShowListener {
        void onLeftMenuShow(boolean shown);
    }

    public SlideableFrame(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Besides passing this check, the context must be a MainScreen, whose support
        // FragmentManager runs every fragment transaction here.
        if (!(context instanceof FragmentActivity)) {
            throw new RuntimeException("the Activity of SlideableFrame must be a FragmentActivity");
        }
        this.screen = (MainScreen) context;
        this.fragmentManager = this.screen.getSupportFragmentManager();
        LayoutInflater.from(context).inflate(R.layout.frame_slideable, this);
    }

    /**
     * Stores the provider and, when it has a left fragment, puts that fragment into the menu stub
     * at once; the main fragment is fetched only later, when the pager builds page 1.
     */
    public void setObserver(FragmentProvider fragmentProvider) {
        this.observer = fragmentProvider;
        if (fragmentProvider.getLeftFragment() != null) {
            switchFragment();
        }
    }

    public void setLeftMenuShowListener(OnLeftMenuShowListener onLeftMenuShowListener) {
        this.leftMenuListener = onLeftMenuShowListener;
    }

    public void setScrollable(boolean scrollable) {
        CustomViewPager viewPager = this.viewPager;
        if (viewPager != null) {
            viewPager.setScrollable(scrollable);
        }
    }

    /**
     * Filler page next to the main page; it places the slide_edge view on the side facing the main
     * page with a matching background. The no-argument constructor lets the fragment manager
     * recreate it, and a recreated instance has position 0.
     */
    public static class EdgeFragment extends Fragment {
        public int position;

        @Override
        public void onCreate(Bundle bundle) {
            super.onCreate(bundle);
        }

        @Override
        public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
            View view = layoutInflater.inflate(R.layout.frame_ux_invisible, viewGroup, false);
            View slideEdge = view.findViewById(R.id.slide_edge);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) slideEdge.getLayoutParams();
            // Gravity 3 is LEFT and 5 is RIGHT, so page 0, which sits left of the main page, gets
            // its edge on the right.
            if (this.position > 0) {
                layoutParams.gravity = 3;
                slideEdge.setBackgroundResource(R.drawable.frame_home_slide_mask_projection_right);
            } else {
                layoutParams.gravity = 5;
                slideEdge.setBackgroundResource(R.drawable.frame_home_slide_mask_projection);
            }
            return view;
        }

        public EdgeFragment() {
        }

        public EdgeFragment(int i, SlideableFrame slideableFrame) {
            this.position = i;
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The left menu leaves a fifth of the width free for the visible edge of the main page
        this.width = right - left;
        // For a 1080 px wide frame this gives 216, so the menu stub spans 864 px, matching the 0.8
        // page width the adapter gives page 0 when the pager fills the frame.
        this.leftMargin = (int) (this.width * 0.2F);
        ((FrameLayout.LayoutParams) this.stubLayout.getLayoutParams()).rightMargin = this.leftMargin;
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Receives every event because onInterceptTouchEvent always returns true, and always reports
     * the event as consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == 0) {
            this.touchRegion = resolveTouchRegion(motionEvent.getX(), motionEvent.getY());
        }
        int region = this.touchRegion;
        if (region != 0) {
            if (region != 1) {
                if (region == 2) {
                    // Region 2 hands each event to the menu stub; region -1 drops the gesture.
                    this.stubLayout.dispatchTouchEvent(motionEvent);
                }
            } else {
                // Region 1 fake drags the pager. Actions 1, 2 and 3 are UP, MOVE and CANCEL; any
                // other action, such as a second pointer, is dropped.
                int action = motionEvent.getAction();
                if (action != 0) {
                    if (action != 1 && action != 2) {
                        if (action != 3) {
                            return true;
                        }
                    }
                    // If beginFakeDrag failed on DOWN, the rest of the gesture is ignored.
                    if (!this.viewPager.isFakeDragging()) {
                        return true;
                    }
                    if (action != 2) {
                        this.viewPager.endFakeDrag();
                        // A tap on the strip closes the menu by going to page 1; a real drag
                        // leaves the pager wherever endFakeDrag settles it.
                        if (this.tapping) {
                            this.viewPager.setCurrentItem(1);
                            OnLeftMenuShowListener onLeftMenuShowListener = this.leftMenuListener;
                            if (onLeftMenuShowListener != null) {
                                onLeftMenuShowListener.onLeftMenuShow(false);
                            }
                        }
                        // downEvent is only set on a DOWN that started a drag, so it is valid
                        // here while the pager is fake dragging.
                        this.downEvent.recycle();
                        this.downEvent = null;
                    } else {
                        // Drags by the change since the last event: a move from x=900 to x=880
                        // calls fakeDragBy(-20), pulling the main page left over the menu.
                        float x = motionEvent.getX(motionEvent.getActionIndex());
                        float f = x - this.lastX;
                        this.lastX = x;
                        this.viewPager.fakeDragBy(f);
                        if (this.tapping) {
                            // Once movement exceeds 5 px on either axis, tapping stays false for
                            // the rest of the gesture.
                            this.tapping = Math.abs(motionEvent.getX() - this.downEvent.getX()) <= 5.0f && Math.abs(motionEvent.getY() - this.downEvent.getY()) <= 5.0f;
                        }
                    }
                } else if (this.viewPager.beginFakeDrag()) {
                    // DOWN: when the pager accepts a fake drag, the start point and a copy of the
                    // event are kept.
                    this.lastX = motionEvent.getX();
                    this.tapping = true;
                    this.downEvent = MotionEvent.obtain(motionEvent);
                }
            }
        } else {
            // Region 0 passes the whole gesture to the pager; exceptions it throws are discarded.
            try {
                this.viewPager.dispatchTouchEvent(motionEvent);
            } catch (Exception unused) {
            }
        }
        return true;
    }

    /**
     * Taking every event keeps children from handling touches themselves; onTouchEvent
     * redispatches them by region.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        return true;
    }

    // 0: main page shown, 1: visible edge beside the open left menu, 2: the left menu itself
    public final int resolveTouchRegion(float f, float f2) {
        // Only x decides: with width 1000 and leftMargin 200, a DOWN on page 0 at x=850 gives 1
        // and at x=300 gives 2; a page other than 0 or 1 gives -1.
        int currentItem = this.viewPager.getCurrentItem();
        if (currentItem == 1) {
            return 0;
        }
        if (currentItem == 0 && f > this.width - this.leftMargin) {
            return 1;
        }
        if (currentItem == 0) {
            return 2;
        }
        return -1;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * A call with i above the page count is ignored; otherwise the pager moves and a user action
     * is logged.
     */
    public void setCurrentItem(int i) {
        if (i > this.adapter.getCount()) {
            return;
        }
        this.viewPager.setCurrentItem(i);
        Functions.logUserAction("", 20220);
    }

    public int getCurrentItem() {
        return this.viewPager.getCurrentItem();
    }

    /**
     * Hides the fragment last shown in the stub, then shows the provider's left fragment, reusing
     * one already tagged with its simple class name or adding the provider's instance under that
     * tag, so repeat calls for one class keep a single instance.
     */
    public void switchFragment() {
        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        Fragment fragment = this.currentFragment;
        if (fragment != null) {
            transaction.hide(fragment);
        }
        Fragment leftFragment = this.fragmentManager.findFragmentByTag(this.observer.getLeftFragment().getClass().getSimpleName());
        if (leftFragment != null) {
            transaction.show(leftFragment);
        } else {
            leftFragment = this.observer.getLeftFragment();
            transaction.add(R.id.left_stub, leftFragment, leftFragment.getClass().getSimpleName());
        }
        this.currentFragment = leftFragment;
        transaction.commit();
    }

    public final void initViews() {
        this.viewPager = (CustomViewPager) findViewById(R.id.front_curtain);
        this.stubLayout = (FrameLayout) findViewById(R.id.left_stub);
        this.adapter = new SlideFragmentAdapter(this.fragmentManager);
        this.viewPager.setAdapter(this.adapter);
        // Starts on page 1, so the main page covers the menu.
        this.viewPager.setCurrentItem(1);
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrolled(int i, float f, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Fragment adapter that batches its fragment work into one transaction per pager update and
     * keeps no saved state of its own.
     */
    public class SlideFragmentAdapter extends androidx.viewpager.widget.PagerAdapter {
        public Fragment primaryFragment = null;
        public FragmentTransaction transaction = null;
        public int count = 2;
        public final FragmentManager fragmentManager;

        @Override
        public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(ViewGroup viewGroup) {
        }

        public SlideFragmentAdapter(FragmentManager fragmentManager2) {
            this.fragmentManager = fragmentManager2;
        }

        /**
         * Page 1 is always the provider's current main fragment; every other position gets a new
         * EdgeFragment.
         */
        public Fragment createFragment(int i) {
            if (i == 1) {
                return SlideableFrame.this.observer.getMainFragment();
            }
            return new EdgeFragment(i, SlideableFrame.this);
        }

        @Override
        public float getPageWidth(int i) {
            // Edge pages take 0.8 of the pager width, so when page 0 is current the first fifth of
            // the main page shows at the right.
            if (i != 1) {
                return 0.8f;
            }
            return super.getPageWidth(i);
        }

        @Override
        public void setPrimaryItem(ViewGroup viewGroup, int i, Object obj) {
            Fragment fragment = (Fragment) obj;
            Fragment fragment2 = this.primaryFragment;
            if (fragment != fragment2) {
                if (fragment2 != null) {
                    fragment2.setMenuVisibility(false);
                    this.primaryFragment.setUserVisibleHint(false);
                }
                if (fragment != null) {
                    fragment.setMenuVisibility(true);
                    fragment.setUserVisibleHint(true);
                }
                this.primaryFragment = fragment;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int i) {
            // One transaction collects all adds and detaches until finishUpdate commits it.
            if (this.transaction == null) {
                this.transaction = this.fragmentManager.beginTransaction();
            }
            long itemId = getItemId(i);
            makeFragmentName(viewGroup.getId(), itemId, i);
            Fragment fragment = createFragment(i);
            // A fragment detached by destroyItem is still added, so it is reattached rather than
            // added a second time.
            if (fragment.isAdded()) {
                this.transaction.attach(fragment);
            } else {
                this.transaction.add(viewGroup.getId(), fragment, makeFragmentName(viewGroup.getId(), itemId, i));
            }
            if (fragment != this.primaryFragment) {
                fragment.setMenuVisibility(false);
                fragment.setUserVisibleHint(false);
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            if (this.transaction == null) {
                this.transaction = this.fragmentManager.beginTransaction();
            }
            this.transaction.detach((Fragment) obj);
        }

        @Override
        public void finishUpdate(ViewGroup viewGroup) {
            // Commits the batched transaction and runs it at once, so the fragments' views exist
            // before the pager matches them in isViewFromObject.
            FragmentTransaction pending = this.transaction;
            if (pending != null) {
                pending.commit();
                this.transaction = null;
                this.fragmentManager.executePendingTransactions();
            }
        }

        @Override
        public int getCount() {
            return this.count;
        }

        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getItemPosition(Object obj) {
            // -1 (POSITION_UNCHANGED) keeps edge pages across a data change; -2 (POSITION_NONE)
            // makes the pager rebuild the main page, fetching the main fragment from the provider
            // again.
            return obj instanceof EdgeFragment ? -1 : -2;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return ((Fragment) obj).getView() == view;
        }

        /**
         * The main page is tagged with its class's simple name; edge pages are tagged with the
         * container id and position.
         */
        public final String makeFragmentName(int i, long j, int i2) {
            if (i2 == 1) {
                return SlideableFrame.this.observer.getMainFragment().getClass().getSimpleName();
            }
            return "android:switcher:" + i + ":" + j;
        }
    }
}
