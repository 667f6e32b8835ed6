/*
 * Hosts a two-tab market screen, a watchlist tab and a market tab, inside a child FragmentManager.
 * onCreateView binds the views and reads the launch bundle through initBundle, then setupTabs
 * builds the indicator and calls switchTab. switchTab hides the previous child and adds or shows
 * the target, which it finds by tag. Six special codes arriving as a tab index are parked in
 * pendingSubIndex, redirected to tab 1, and handed to MarketMainFragment after the switch. Theme
 * changes and show calls are forwarded to whichever child is current.
 */
package app.bond.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentTransaction;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.screen.LookFace;
import com.torvetor.home.search.SearchStockActivity;
import com.torvetor.market.option.StockOptionFragment;
import com.torvetor.market.wight.NewTabIndicatorLayout;

import app.signing.BaseFragment;

import java.util.Arrays;

public class MarketTabFragment extends BaseFragment {

    /**
     * The array order matches the positions createFragment builds: 0 is the watchlist and 1 is the
     * market page.
     */
    public String[] tabTitles = {"自选", "行情"};
    public NewTabIndicatorLayout tabIndicator;
    public ImageView searchIcon;
    public CardView contentCard;
    public FrameLayout mainContent;
    public ImageView headBgImage;

    public int fragmentIndex;
    public int fragmentSubIndex = -1;

    /**
     * Holds one of the six special codes until switchTab hands it to MarketMainFragment; -1 means
     * nothing is pending.
     */
    public int pendingSubIndex = -1;
    public FragmentManager childFragmentManager;
    public BaseFragment currentFragment;
    public View rootView;

    /**
     * Receives the single message sent one second after onCreateView and requests market data
     * once.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 主动拉取一次行情
            MarketManager.get().sendMarketType();
        }
    };


    public final void setupTabs() {
        // 配置Tab指示器
        tabIndicator.setChangeSelectedTextSize(true);
        tabIndicator.setTabTitles(Arrays.asList(tabTitles), fragmentIndex);

        // 设置Tab切换监听器
        tabIndicator.setOnTabReselectedListener(index -> {
            // 当前选中Tab再次点击时触发刷新
            switchTab(index);
        });

        // 初始加载Fragment
        switchTab(fragmentIndex);
    }

    public final void switchTab(int index) {
        // Read before currentFragment is overwritten below, so the outgoing child can still be
        // hidden.
        BaseFragment lastFragment = currentFragment;
        if (childFragmentManager == null) return;

        // Looking up by tag reuses a child the FragmentManager already holds instead of adding a
        // duplicate.
        BaseFragment targetFragment = findOrCreateFragment(childFragmentManager, index);
        currentFragment = targetFragment;
        FragmentTransaction transaction = childFragmentManager.beginTransaction();

        if (lastFragment != null) {
            lastFragment.beforeHidden();
            transaction.hide(lastFragment);
        }

        // A new child is added with its position as its tag, so findOrCreateFragment finds it next
        // time; an existing child is shown and its show hook runs.
        if (!targetFragment.isAdded()) {
            transaction.add(R.id.flContent, targetFragment, index + "");
        } else {
            transaction.show(targetFragment);
            currentFragment.show();
        }

        transaction.commit();
        // The pending code is delivered after commit and then cleared, so it applies once; while
        // the watchlist tab is current, it stays pending until the market tab is selected.
        if (currentFragment instanceof MarketMainFragment) {
            if (pendingSubIndex != -1) {
                ((MarketMainFragment) currentFragment).setSubFragmentIndex(pendingSubIndex);
                pendingSubIndex = -1; // 用完清空
            }
        }
    }

    public final BaseFragment findOrCreateFragment(FragmentManager fm, int position) {
        // Tags are the decimal position, for example "1" for the market tab, matching the tag
        // switchTab uses in add.
        String tag = position + "";
        BaseFragment fragment = (BaseFragment) fm.findFragmentByTag(tag);
        return fragment != null ? fragment : createFragment(position);
    }

    public final BaseFragment createFragment(int position) {
        switch (position) {
            case 0:
                return new StockOptionFragment();
            case 1:
                return  new MarketMainFragment();
            // Other positions yield null; initBundle and setSubFragmentIndex cap indexes above 1.
            default:
                return null;
        }
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        // Only the current child is restyled here; hidden children are not passed the new look.
        if(currentFragment!=null){
            currentFragment.changeLookFace(lookFace);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.torvetor_fragment_market_tab;
    }

    public final void initBundle() {
        if (getBundle() != null) {
            // Without a bundle, the defaults stay: tab 0 and sub index -1.
            fragmentIndex = getBundle().getInt("fragment_index", 0);
            fragmentSubIndex = getBundle().getInt("fragment_sub_index", -1);
        }

        // For example, a bundle index of 2453 becomes pendingSubIndex 2453 and fragmentIndex 1, so
        // the market tab opens and receives 2453.
        if (fragmentIndex == 2455
                || fragmentIndex == 2456
                || fragmentIndex == 2454
                || fragmentIndex == 2453
                || fragmentIndex == 2452
                || fragmentIndex == 2451) {
            pendingSubIndex = fragmentIndex; // 先存起来
            fragmentIndex = 1;               // 映射到行情Tab
        }
        // Any other value above 1 falls back to the market tab with nothing pending.
        if (fragmentIndex > 1) {
            fragmentIndex = 1; // 安全兜底
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        childFragmentManager = getChildFragmentManager();
        tabIndicator = rootView.findViewById(R.id.tab_indicator);
        contentCard = rootView.findViewById(R.id.flContent);
        searchIcon = rootView.findViewById(R.id.iv_search);
        mainContent = rootView.findViewById(R.id.main_content);
        headBgImage = rootView.findViewById(R.id.iv_head_bg);
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), SearchStockActivity.class);
                getContext().startActivity(intent);
            }
        });
        // initBundle must run before setupTabs, which reads fragmentIndex for the first selection,
        // and childFragmentManager and tabIndicator must already be assigned.
        initBundle();
        setupTabs();
        handler.sendEmptyMessageDelayed(0, 1000);
        return rootView;
    }

    @Override
    public void setSubFragmentIndex(int fragmentIndex, int fragmentSubIndex) {
        // The call is ignored entirely when either argument is -1, even if the first one is a
        // special code.
        if (fragmentIndex == -1 || fragmentSubIndex == -1) return;
        if (fragmentIndex == 2455
                || fragmentIndex == 2456
                || fragmentIndex == 2454
                || fragmentIndex == 2453
                || fragmentIndex == 2452
                || fragmentIndex == 2451) {
            pendingSubIndex = fragmentIndex; // 先存起来
            this.fragmentIndex = 1;               // 映射到行情Tab
            this.fragmentSubIndex = -1;
        }
        // This clamps the parameter, not the field, so a special code also reaches setCurrentItem
        // and switchTab as 1.
        if (fragmentIndex > 1) fragmentIndex = 1; // 安全兜底
        tabIndicator.setCurrentItem(fragmentIndex);
        switchTab(fragmentIndex);
    }

    @Override
    public void show() {
        super.show();
        if (currentFragment != null) {
            currentFragment.show();
        }
    }
}
