/*
 * Hosts a market list screen: it reads the chosen market and child index from the arguments,
 * reuses or creates a child market fragment, and optionally inflates a header and a tab strip from
 * view stubs. The market object, child index and child fragment are shared state that tab
 * reselection, header buttons, skin changes and resume all act on. setupViews must run first,
 * because the callbacks that use marketFragment (tab reselect, refresh and back buttons) assume it
 * is already set.
 */
package app.bond.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TitleIndicator;
import com.torvetor.home.search.SearchStockActivity;

import app.core.ThemeManager;
import app.signing.BaseFragment;
import app.market.chinext.ui.MarketBaseFragment;
import app.util.FeatureSwitches;

import java.util.ArrayList;

/**
 * 市场列表
 */
public class MarketTableFragment extends BaseFragment implements
        DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    // 市场对象
    public MarketVo marketVo;
    /**
     * Set in setupViews, either found by tag or newly created; only changeLookFace and onResume
     * check it for null before use.
     */
    public MarketBaseFragment marketFragment;
    // 分类标题
    public TitleIndicator indicator;
    public DzhHeader header;
    public ViewStub indicatorStub;
    public ViewStub headerStub;
    // 股票代码
    public String stockCode;
    // 股票名称
    public String stockName;
    /**
     * When true, the tab strip is never inflated, even for a market with several children.
     */
    public boolean isThreeTrade;
    // 是否显示DzhHeader头
    public boolean showHeader = true;
    // 当前列表索引
    public int childIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.market_tablelayout_container_fragment, container, false);
        setupViews(view);
        return view;
    }

    /**
     * Bundle values are read only while marketVo is still null, so a fragment that already holds a
     * market keeps its own selection and child index when its view is rebuilt.
     */
    public void setupViews(View view) {
        Bundle b = getBundle();
        if (b != null && marketVo == null) {
            // 获取选择的市场
            marketVo = b.getParcelable("market_vo");
            // 获取第一层子集的选择
            childIndex = b.getInt("child_index", -1);
            stockCode = b.getString("bkStockCode", "");
            stockName = b.getString("bkStockName", "");
            isThreeTrade = b.getBoolean("isThreeTrade");
            showHeader = b.getBoolean("IsShowDzhHeader", true);
        }
        // Without a market nothing is built: no child fragment, header or tabs, and the skin is
        // not applied.
        if (marketVo == null) {
            return;
        }
        // A child_index missing from the bundle reads as -1, which falls back to the market's
        // stored current child.
        if (childIndex == -1) {
            childIndex = marketVo.getCurrentChild();
        }
        // 创建市场的Fragment
        marketFragment = (MarketBaseFragment) getChildFragmentManager().findFragmentByTag("MarketBaseFragment");
        // Looking up by tag stops a second child fragment being added when the view is recreated
        // while the old one is still attached.
        if (marketFragment == null) {
            marketFragment = MarketManager.get().createFragment(b, marketVo);
            // The market fragment is added to the container under this tag.
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, marketFragment, "MarketBaseFragment")
                    .commit();
        }
        headerStub = (ViewStub) view.findViewById(R.id.vb_tablelayout_title);
        // The child fragment gets the header so it can set up its own title parts.
        if (showHeader) {
            header = (DzhHeader) headerStub.inflate().findViewById(R.id.tablelayout_title);
            header.setOnHeaderButtonClickListener(this);
            header.init(getActivity(), this);
            marketFragment.getTitle(header);
        }
        indicatorStub = (ViewStub) view.findViewById(R.id.vb_title_indicator);
        MarketManager manager = MarketManager.get();
        // Tabs appear only for a menu market with more than one child, and never in three-trade
        // mode.
        if (marketVo != null && marketVo.isMenu() && manager.getChildList(marketVo.getName()) != null && manager.getChildList(marketVo.getName()).size() > 1
                && !isThreeTrade) {
            indicator = (TitleIndicator) indicatorStub.inflate().findViewById(R.id.title_indicator);
            // 最多显示5个子集
            indicator.setTabDisplayNumber(5);
            // With a stock code and the market "成分股资金", four tabs show instead of five.
            if (!TextUtils.isEmpty(stockCode)) {
                if ("成分股资金".equals(marketVo.getName())) {
                    indicator.setTabDisplayNumber(4);
                }
            }
            ArrayList<String> items = new ArrayList<String>();
            for (MarketVo m : manager.getChildList(marketVo.getName())) {
                items.add(m.getName());
            }
            // An out-of-range index falls back to the first tab, e.g. index 6 with four children
            // selects tab 0.
            if (childIndex >= items.size()) childIndex = 0;
            indicator.setTitlesAndSelect(items, childIndex);
            // Reselecting a tab stores the index both on the market and here, then switches the
            // child fragment to it.
            indicator.setOnTabReselectedListener(new TitleIndicator.OnTabReselectedListener() {
                @Override
                public void onTabReselected(int index) {
                    marketVo.setCurrentChild(index);
                    childIndex = index;
                    marketFragment.switchChild(index);
                }
            });
        }
        // Runs last so the header and tabs built above take the current skin too.
        changeLookFace(mLookFace);
    }

    @Override
    public void changeLookFace(LookFace skinChoiceId) {
        super.changeLookFace(skinChoiceId);
        if (indicator != null) {
            indicator.refreshSkin();
        }
        if (header != null) header.changeLookFace(skinChoiceId);
        if (marketFragment != null) marketFragment.changeLookFace(skinChoiceId);
    }

    @Override
    public void show() {
        super.show();
        // Reapplies the theme's current look face, so a skin change made while hidden is picked
        // up.
        changeLookFace(ThemeManager.getInstance().getLookFace());
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig title) {
        MarketManager manager = MarketManager.get();
        if (marketVo != null && marketVo.isMenu() && manager.getChildList(marketVo.getName()) != null && manager.getChildList(marketVo.getName()).size() > 1) {
            title.style = 10280;
            title.icon = context.getResources().getDrawable(R.drawable.icon_refresh);
            title.text = marketVo.getName();
            if (!TextUtils.isEmpty(stockCode)) {
                if ("成分股资金".equals(marketVo.getName())) {
                    title.text = stockName;
                }
            }
            if (FeatureSwitches.isSupportBjStockExchange() && TextUtils.equals(title.text, "沪深市场")) {
                title.text = "沪深京市场";
            }
        } else {
            title.style = 10280;
            title.icon = context.getResources().getDrawable(R.drawable.icon_refresh);
            if (marketVo != null) {
                // 按市场ID修正期权市场的名称
                String name = marketVo.getName();
                if (marketVo.getId() == 20296) {
                    name = "上证期权";
                } else if (marketVo.getId() == 20314) {
                    name = "深证期权";
                } else if (marketVo.getId() == 18003 || marketVo.getId() == 20297) {
                    name = "股指期权";
                }
                title.text = name;
            }
            if (TextUtils.isEmpty(title.text)) {
                title.text = "市场列表";
            }
        }
    }

    @Override
    public void getTitle(DzhHeader header) {
        // Replaces any header inflated in setupViews with the one passed in.
        this.header = header;
    }

    /**
     * 按钮点击事件
     */
    @Override
    public boolean OnChildClick(View v) {
        // The tag must be an Integer; a view with no tag fails when it is unboxed. Other tag
        // values do nothing but still report the click as handled.
        switch ((Integer) v.getTag()) {
            // 返回
            case 0:
                getActivity().finish();
                break;
            // 刷新
            case 2:
                marketFragment.refresh();
                break;
            // Opens the stock search screen.
            case 3:
                Intent intent = new Intent(getActivity(),
                        SearchStockActivity.class);
                startActivity(intent);
                break;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The child list is refreshed on every resume, not only the first.
        if (marketFragment != null) {
            marketFragment.refresh();
        }
    }
}
