/*
 * Hosts a pull-to-refresh sticky scroll view whose content layout MarketWidgetHelper fills with
 * market menu widgets for menu 12 and key "1". onCreateView inflates the layout with a themed
 * context, wires the views and then loads the widgets. A request to scroll to a menu item can
 * arrive before the views exist. In that case it is kept in pendingFuncId and pendingCount and
 * replayed in onViewCreated. The loaded flag records whether the widgets were released while the
 * page was shown: destroying the view clears it, and show() checks it.
 */
package app.bond.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.MarketMenuVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.StickyScrollView;
import com.android.dazhihui.ui.widget.dzhrefresh.StickyRefreshScrollView;
import com.torvetor.market.wight.AbnormalAndShortThreadLayout;
import com.torvetor.market.wight.HSJComplexRankLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import app.core.ThemeManager;
import app.signing.BaseFragment;
import app.market.widget.MarketWidgetHelper;

import java.util.ArrayList;
import java.util.List;

public class ComplexFragment extends BaseFragment {

    public View rootView;

    public StickyRefreshScrollView refreshScrollView;
    public StickyScrollView scrollView;
    public LinearLayout contentLayout;
    /**
     * A pending scroll request; null and -1 mean there is none.
     */
    public String pendingFuncId = null;
    public int pendingCount = -1;

    /**
     * itemViews and subItems are filled in the same menu order, so an index found in subItems is
     * used directly on itemViews.
     */
    public List<View> itemViews = new ArrayList<>();
    public List<MarketMenuVo.SubItem> subItems = new ArrayList<>();
    public boolean loaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating through the themed wrapper makes every view in complex_fragment pick up that
        // style.
        Context context = new ContextThemeWrapper(getActivity(), R.style.ZhiXunPageIndicator);
        rootView = inflater.cloneInContext(context).inflate(R.layout.complex_fragment, container, false);
        // initViews must run first, because loadData fills contentLayout, which initViews looks
        // up.
        initViews();
        loadData();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Replays a request that scrollToFunc stored while scrollView was still null.
        if (!TextUtils.isEmpty(pendingFuncId)) {
            scrollToFunc(pendingFuncId, pendingCount);
        }
    }

    public void scrollToFunc(String funcId, int count) {
        pendingFuncId = funcId;
        pendingCount = count;
        // An empty funcId still overwrites the stored request, so it cancels any earlier pending
        // one.
        if (TextUtils.isEmpty(funcId)) {
            return;
        }
        if (scrollView != null) {
            // The request is consumed here, so onViewCreated will not replay it a second time.
            pendingFuncId = null;
            pendingCount = -1;
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Both the lookup and getTop() happen when the Runnable runs, 500 ms later,
                    // not when the request is made.
                    View view = itemViews.get(indexOfFuncId(funcId));
                    scrollView.scrollTo(0, view.getTop());
                    setItemCount(view, count);
                }
            }, 500);
        }
    }

    public final void setItemCount(View view, int count) {
        // Counts of 0 or less, including the -1 default, select nothing.
        if (count <= 0) return;
        if (view instanceof HSJComplexRankLayout) {
            ((HSJComplexRankLayout) view).selectRankByCode(count);
        } else if (view instanceof AbnormalAndShortThreadLayout) {
            ((AbnormalAndShortThreadLayout) view).selectByCountId(count);
        }
    }

    /**
     * Returns the first item whose funcid matches. If none matches, or the list is empty, it
     * returns 0, so the scroll goes to the first item.
     */
    public int indexOfFuncId(String funcId) {
        int index = 0;
        for (int i = 0; i < subItems.size(); i++) {
            if (funcId.equals(subItems.get(i).funcid)) {
                index = i;
                break;
            }
        }
        return index;
    }

    // 刷新组件
    public final void loadData() {
        // Both calls use the same menu arguments, which keeps the two lists aligned index for
        // index.
        subItems = MarketWidgetHelper.Companion.findSubItems(12, "1");
        MarketWidgetHelper.Companion.fillMenuLayout(getActivity(), itemViews, 12, "1", contentLayout);
        // If the page is not showing, loaded stays false, so a later show() calls refresh() to do
        // this release.
        if (isFragmentIsShow()) {
            markLoaded();
            MarketWidgetHelper.Companion.releaseWidgets(itemViews);
        }
        // Gives the newly built widgets the current theme.
        changeLookFace(ThemeManager.getInstance().getLookFace());
    }

    public final void markLoaded() {
        loaded = true;
    }

    public final void resetLoaded() {
        loaded = false;
    }

    public final void initViews() {
        refreshScrollView = (StickyRefreshScrollView) rootView.findViewById(R.id.dzh_refresh_scrollview);
        // Pull is allowed only from the top. onRefresh ends the pull indicator as soon as
        // refresh() returns.
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshScrollView.setPullToRefreshOverScrollEnabled(false);
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StickyScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<StickyScrollView> refreshView) {
                refresh();
                refreshScrollView.onRefreshComplete();
            }
        });
        scrollView = refreshScrollView.getRefreshableView();
        contentLayout = (LinearLayout) rootView.findViewById(R.id.content_ll);
    }

    @Override
    public View getScroolView() {
        return scrollView;
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        // Before onCreateView there are no widgets to restyle.
        if (rootView == null) return;
        MarketWidgetHelper.Companion.applyLookFace(itemViews, lookFace);
    }

    @Override
    public void onFragmentChanged(boolean isVisibleToUser) {
        super.onFragmentChanged(isVisibleToUser);
        // A false flag runs refresh(), which only acts while isFragmentIsShow() holds. A true flag
        // pauses the widgets.
        if (!isVisibleToUser) {
            refresh();
        } else {
            MarketWidgetHelper.Companion.pauseWidgets(itemViews);
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        if (isFragmentIsShow()) {
            // Releases the widgets whenever the page is showing, and marks loaded the first time.
            if (!loaded) {
                markLoaded();
            }
            MarketWidgetHelper.Companion.releaseWidgets(itemViews);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Clearing the flag means a recreated view loads its widgets again on its next show().
        resetLoaded();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void show() {
        if (getActivity() == null) {
            String temp = "getActivity() = " + null;
            return;
        }
        // Before the view is created there is nothing to show or refresh.
        if (rootView == null) return;
        super.show();
        // A page built after the market dispatch (refreshTabs) loads itself when it comes to the front.
        if (!loaded) refresh();
    }
}
