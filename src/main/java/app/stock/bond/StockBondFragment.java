/*
 * Shows a paged screen that pairs a bond with a stock and lets the user step between pairs. Two
 * parallel code lists and a start index come in through the bundle: onCreate reads them, and
 * onViewCreated looks up the views, wires the listeners and applies the current look. The selected
 * index is the shared state. Arrow clicks, pager swipes and bottom-table clicks change it, and
 * updateArrows then rebuilds both StockVo objects and pushes them to the current container. Login
 * and market listeners are added in onResume and removed in onPause.
 */
package app.stock.bond;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.ILoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.linkage.ZHFXScreen;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.ui.widget.TriangleView;
import com.android.dazhihui.ui.widget.WordDrawable;
import com.android.dazhihui.ui.widget.linkage.StockBondBottomGroup;
import com.android.dazhihui.ui.widget.linkage.StockBondContainerGroup;
import com.android.dazhihui.ui.widget.linkage.StockBondPager;
import com.android.dazhihui.util.Functions;
import com.torvetor.home.search.SearchStockActivity;

import app.signing.BaseFragment;
import app.kchart.settings.StockTradeView;
import app.util.EqualsUtil;

import java.util.ArrayList;
import java.util.List;

public class StockBondFragment extends BaseFragment implements View.OnClickListener, StockTradeView,
        StockBondPager.OnPageChangeListener, StockBondBottomGroup.OnItemClickListener, ILoginListener,
        NetworkManager.MarketDispatchListener {

    /**
     * Index into both code lists at once; loadSelectedCodes pulls it back to 0 whenever it falls
     * outside bondCodeList.
     */
    public int selectedIndex;
    /**
     * Parallel to stockCodeList: entry i of each list forms one page's pair, so both lists must be
     * kept the same length.
     */
    public final List<String> bondCodeList = new ArrayList<String>();
    public final List<String> stockCodeList = new ArrayList<String>();
    public View rootView;
    public ScrollView scrollView;
    public TextView titleView;
    public StockBondContainerGroup<StockBondFragment> currentContainer;
    public View leftTriangleLayout;
    public View rightTriangleLayout;
    public TriangleView rightTriangle;
    public TriangleView leftTriangle;
    public StockBondPager bondPager;
    public StockBondBottomGroup bottomGroup;
    public RelativeLayout bottomTitleLayout;
    public LinearLayout moreLayout;
    public String stockCode;
    public String bondCode;
    public StockVo stockVo;
    public StockVo bondVo;
    public ImageView rightSearchButton;
    public ImageView leftBackButton;
    public View chartHeader;
    public TextView titleAllLinkage;
    public TextView moreText;
    public ImageView rightArrow;
    public View bottomLayout;

    /**
     * Keeps the bundle through setBundle so that onCreate can read it back with getBundle.
     */
    public static StockBondFragment newInstance(Bundle bundle) {
        StockBondFragment fragment = new StockBondFragment();
        fragment.setBundle(bundle);
        return fragment;
    }

    /**
     * Hands the data-ready signal to whichever container is current; initListeners must already
     * have set currentContainer.
     */
    @Override
    public void onDataReady() {
        currentContainer.requestPageData();
    }

    /**
     * Clamps the index, then rebuilds both StockVo objects from the codes at that index. The bond
     * is created with 12 and the stock with 1. The index is checked only against bondCodeList.
     * With an empty bond list, get(0) throws, and a stock list shorter than the bond list throws
     * too, so both lists need at least selectedIndex + 1 entries.
     */
    public final void loadSelectedCodes() {
        // 边界判断
        if (selectedIndex < 0 || selectedIndex >= bondCodeList.size()) {
            selectedIndex = 0;
        }
        // 取出当前股票的代码
        bondCode = bondCodeList.get(selectedIndex);
        stockCode = stockCodeList.get(selectedIndex);
        // 取出当前股票数据
        bondVo = bondCode == null ? null : new StockVo("", bondCode, 12, false);
        stockVo = stockCode == null ? null : new StockVo("", stockCode, 1, false);
    }

    /**
     * 查找界面控件
     */
    public final void findViews() {
        this.chartHeader = rootView.findViewById(R.id.stock_chart_header);
        this.leftBackButton = (ImageView) rootView.findViewById(R.id.left_back_img);
        this.scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);
        this.rightSearchButton = (ImageView) rootView.findViewById(R.id.right_search_btn);
        this.titleView = (TextView) rootView.findViewById(R.id.title);
        this.leftTriangleLayout = rootView.findViewById(R.id.left_triangle_layout);
        this.leftTriangle = (TriangleView) rootView.findViewById(R.id.left_triangle);
        this.rightTriangleLayout = rootView.findViewById(R.id.right_triangle_layout);
        this.rightTriangle = (TriangleView) rootView.findViewById(R.id.right_triangle);
        this.bondPager = (StockBondPager) rootView.findViewById(R.id.stock_bond_view_pager);
        this.bottomLayout = rootView.findViewById(R.id.bottom_layout);
        this.bottomGroup = (StockBondBottomGroup) rootView.findViewById(R.id.table_layout_group);
        this.bottomTitleLayout = (RelativeLayout) rootView.findViewById(R.id.bottom_title);
        this.titleAllLinkage = (TextView) rootView.findViewById(R.id.title_all_linkage);
        this.moreLayout = (LinearLayout) rootView.findViewById(R.id.more_layout);
        this.moreText = (TextView) rootView.findViewById(R.id.more);
        this.rightArrow = (ImageView) rootView.findViewById(R.id.right_arrow);
    }

    /**
     * Shows only the arrows that lead somewhere. With 3 codes, index 0 shows just the right arrow,
     * index 2 just the left, and index 1 both. Fewer than 2 codes hides both. It then reloads the
     * codes, refreshes the current container and updates the pager indicator. It is the common
     * path after any change to the index.
     */
    public final void updateArrows() {
        // 设置左右箭头是否显示
        if (bondCodeList.size() < 2) {
            leftTriangleLayout.setVisibility(View.GONE);
            rightTriangleLayout.setVisibility(View.GONE);
        } else if (selectedIndex == 0) {
            leftTriangleLayout.setVisibility(View.GONE);
            rightTriangleLayout.setVisibility(View.VISIBLE);
        } else if (selectedIndex == bondCodeList.size() - 1) {
            leftTriangleLayout.setVisibility(View.VISIBLE);
            rightTriangleLayout.setVisibility(View.GONE);
        } else {
            leftTriangleLayout.setVisibility(View.VISIBLE);
            rightTriangleLayout.setVisibility(View.VISIBLE);
        }
        loadSelectedCodes();
        // 刷新图表数据
        refreshContainerData();
        // 设置页卡指示
        bondPager.setPageInfo(selectedIndex, bondCodeList.size());
    }

    /**
     * 刷新当前股票数据
     */
    public final void refreshContainerData() {
        currentContainer.updateStockData();
    }

    /**
     * Builds the title from the part of the bond name before the first "转". For example, "AB转CD"
     * gives "AB" + "股债联动". A null name or a name without "转" leaves the prefix empty.
     */
    @Override
    public void onRefresh() {
        // 设置标题
        String name = bondVo != null ? bondVo.getName() : null;
        String s = "";
        if (name != null && name.contains("转")) {
            int index = name.indexOf("转");
            s = name.substring(0, index);
        }
        titleView.setText(s + "股债联动");
    }

    /**
     * 滚动到顶端并且更新K线数据
     */
    public final void scrollToTop() {
        scrollView.smoothScrollTo(0, 0);// 滚动到顶端
        currentContainer.refreshAllCharts();// 更新K线数据
    }

    /**
     * Must run after findViews, because it dereferences the views. currentContainer is taken from
     * the pager first because updateArrows, called last, refreshes that container.
     */
    public final void initListeners() {
        currentContainer = bondPager.getCurrentContainer();
        // 图表上面的左右箭头
        leftTriangleLayout.setOnClickListener(this);
        rightTriangleLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        leftBackButton.setOnClickListener(this);
        rightSearchButton.setOnClickListener(this);
        bondPager.setOnPageChangeListener(this);
        // 设置bondPager的数据共享接口
        bondPager.setHolder(this);
        // 设置底部表格
        bottomGroup.setMarketVo(new MarketVo("综合分析", false, false, 0));
        // The bottom table is given its MarketVo before loadData, then starts reporting row clicks
        // to onItemClick.
        bottomGroup.loadData();
        bottomGroup.setOnItemClickListener(this);
        // 设置三角箭头显示
        updateArrows();
    }

    /**
     * Acts only when the bond side is missing and the given object is this exact stockVo instance
     * (reference equality). It then rebuilds the bond from bondCode and refreshes. Calls for any
     * other stock are ignored.
     */
    @Override
    public void setStock(StockVo stockVo, String backLabel) {
        if (bondVo == null && this.stockVo == stockVo) {
            this.bondVo = new StockVo("", bondCode, 12, false);
            refreshContainerData();
        }
    }

    @Override
    public void setLoading(boolean isLoading) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Order matters here: the neighbouring containers are told to refresh, and currentContainer is
     * switched before updateArrows. Without that switch, the new codes would go to the page that
     * was just left. The scroll to the top then reloads the new page's charts.
     */
    @Override
    public void onPageSelected(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // 刷新当前容器左右两边的容器
        StockBondContainerGroup<StockBondFragment> nc = bondPager.getPreviousContainer();
        if (nc != null) {
            nc.requestRefresh();
        }
        nc = bondPager.getNextContainer();
        if (nc != null) {
            nc.requestRefresh();
        }
        // 切换容器指针
        currentContainer = bondPager.getCurrentContainer();
        // 更新箭头
        updateArrows();
        // 更新变量和数据
        refreshContainerData();
        // 滚动到顶端
        scrollToTop();
    }

    /**
     * Mirror of setStock: when the stock side is missing and the given object is this bondVo
     * instance, it builds the stock with the given name as its code argument.
     */
    @Override
    public void setStockWithName(StockVo stockVo, String name) {
        if (this.stockVo == null && this.bondVo == stockVo) {
            this.stockVo = new StockVo("", name, 1, false);
            refreshContainerData();
        }
    }

    /**
     * The container reads the bond through this method and the stock through getCurrentStock.
     */
    @Override
    public StockVo getSelectedStock() {
        return bondVo;
    }

    /**
     * Calls super first, then colours the arrows, titles, "more" row, backgrounds and buttons for
     * either the white look or any other look. The container and the bottom table are themed last,
     * each only when it is non-null.
     */
    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        Resources resources = getResources();
        if (lookFace == LookFace.WHITE) {
            // 箭头
            int color = resources.getColor(R.color.white_style_text_black);
            leftTriangle.setColor(color);
            rightTriangle.setColor(color);
            // 标题
            titleView.setTextColor(color);
            titleAllLinkage.setTextColor(color);
            // 更多文字
            moreText.setTextColor(color);
            // 向右的箭头
            Functions.tintImageView(rightArrow, color);
            // 更多整体层
            moreLayout.setBackgroundResource(R.drawable.stock_bond_more_background_white);
            // 背景
            rootView.setBackgroundColor(resources.getColor(R.color.white));
            chartHeader.setBackgroundResource(R.color.white);
            // 底部表头
            bottomTitleLayout.setBackgroundResource(R.color.white);
            // searchButton
            Drawable drawable = resources.getDrawable(R.drawable.icon_white_search);
            color = resources.getColor(R.color.white_style_text_black);
            androidx.core.graphics.drawable.DrawableCompat.setTint(drawable, color);
            rightSearchButton.setImageDrawable(drawable);
            // backButton
            drawable = resources.getDrawable(R.drawable.back_arrow);
            androidx.core.graphics.drawable.DrawableCompat.setTint(drawable, color);
            leftBackButton.setImageDrawable(drawable);
        } else {
            // 箭头和更多文字
            int color = resources.getColor(R.color.black_style_text_white);
            leftTriangle.setColor(color);
            rightTriangle.setColor(color);
            titleView.setTextColor(color);
            titleAllLinkage.setTextColor(color);
            // 更多文字
            moreText.setTextColor(color);
            // 向右的箭头
            Functions.tintImageView(rightArrow, color);
            // 更多整体层
            moreLayout.setBackgroundResource(R.drawable.stock_bond_more_background_black);
            // 背景
            rootView.setBackgroundColor(0xFF0F1119);
            // 顶部表头
            chartHeader.setBackgroundResource(R.color.black_style_black3);
            // searchButton
            Drawable drawable = resources.getDrawable(R.drawable.theme_black_main_page_search_select);
            rightSearchButton.setImageDrawable(drawable);
            // backButton
            drawable = resources.getDrawable(R.drawable.back_arrow_black);
            leftBackButton.setImageDrawable(drawable);
            // 底部表头
            bottomTitleLayout.setBackgroundResource(R.color.black_style_black3);
        }
        // The back and search art are placeholders: the buttons read their words in the title's colour, as the
        // headers' do.
        leftBackButton.setImageDrawable(new WordDrawable("返回", resources.getDimension(R.dimen.font_medium), titleView::getCurrentTextColor));
        rightSearchButton.setImageDrawable(new WordDrawable("搜索", resources.getDimension(R.dimen.font_medium), titleView::getCurrentTextColor));
        if (currentContainer != null) {
            currentContainer.setLookFace(lookFace);
        }
        if (bottomGroup != null) {
            bottomGroup.applyTheme(lookFace);
        }
    }

    @Override
    public StockVo getCurrentStock() {
        return stockVo;
    }

    /**
     * Called when the network manager finishes a market dispatch; only the current container's
     * minute chart is refreshed.
     */
    @Override
    public void finishMarketDispatch() {
        if (currentContainer != null) {
            currentContainer.refreshMinChart();
        }
    }

    /**
     * Passes login changes on to the current container only; the neighbouring pages do not receive
     * them.
     */
    @Override
    public void onLoginStatusChanged(LoginStatus status) {
        if (currentContainer != null) {
            currentContainer.onLoginStatusChanged(status);
        }
    }

    @Override
    public void onClick(View v) {
        // Decrements first, then clamps: at index 0 the value becomes -1 and max returns 0, so the
        // display stays put but is still refreshed.
        if (v == leftTriangleLayout) {// 左三角箭头
            selectedIndex = Math.max(--selectedIndex, 0);
            updateArrows();
        } else if (v == rightTriangleLayout) {// 右三角箭头
            // Same clamp at the top end: with 3 codes at index 2, the increment gives 3 and min
            // returns 2.
            selectedIndex = Math.min(++selectedIndex, bondCodeList.size() - 1);
            updateArrows();
        } else if (v == leftBackButton) {
            getActivity().finish();
        } else if (v == rightSearchButton) {
            Intent intent = new Intent(getActivity(), SearchStockActivity.class);
            getActivity().startActivity(intent);
        } else if (v == moreLayout) {
            ZHFXScreen.start(getActivity());
        }
    }

    /**
     * Each list is cleared before the bundle's list is added, so running this again does not
     * duplicate entries. A missing list leaves its side empty.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getBundle();
        if (bundle != null) {
            selectedIndex = bundle.getInt("selection");
            ArrayList<String> list = bundle.getStringArrayList("bondCodeList");
            ArrayList<String> list2 = bundle.getStringArrayList("stockCodeList");
            bondCodeList.clear();
            if (list != null) {
                bondCodeList.addAll(list);
            }
            stockCodeList.clear();
            if (list2 != null) {
                stockCodeList.addAll(list2);
            }
            // Codes are copied only when the index fits both lists; loadSelectedCodes then clamps
            // the index and sets them again either way.
            if (selectedIndex >= 0 && selectedIndex < stockCodeList.size()
                    && selectedIndex < bondCodeList.size()) {
                stockCode = stockCodeList.get(selectedIndex);
                bondCode = bondCodeList.get(selectedIndex);
            }
        }
        loadSelectedCodes();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's host attaches the returned view itself.
        rootView = inflater.inflate(R.layout.stock_bond_fragment, container, false);
        return rootView;
    }

    /**
     * Undoes onResume: both listeners are removed and the current page stops refreshing itself
     * while the fragment is not in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        NetworkManager.getInstance().removeMarketDispatchListener(this);
        UserManager.getInstance().removeLoginListener(this);
        if (currentContainer != null) {
            currentContainer.setAutoRefresh(false);
        }
    }

    /**
     * Listeners live only between onResume and onPause, so no market or login callbacks arrive
     * while paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        UserManager.getInstance().addLoginListener(this);
        NetworkManager.getInstance().addMarketDispatchListener(this);
        if (currentContainer != null) {
            currentContainer.setAutoRefresh(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * rootView is the same view that onCreateView returned. findViews must come before
     * initListeners, which must come before changeLookFace, because each one uses what the
     * previous step set up.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // 查找界面控件
        findViews();
        // 初始化监听器
        initListeners();
        // The page is drawn in the look it was created in (BaseFragment repaints only on a later change).
        changeLookFace(mLookFace);
    }

    /**
     * A click on the bond already shown does nothing. Any other row replaces both lists with one
     * pair: the row's code as the bond and its name in the stock list. loadSelectedCodes then
     * resets any other index to 0, and updateArrows hides both arrows because the list size is now
     * 1.
     */
    @Override
    public void onItemClick(int columnIndex, String code, String name,
                            TableLayoutGroup.RowModel rowModel) {
        // 如果客户点击的是当前代码就直接返回
        if (EqualsUtil.equalsSafe(code, bondCode)) {
            return;
        }
        // 更新bondList列
        bondCodeList.clear();
        stockCodeList.clear();
        bondCodeList.add(code);
        stockCodeList.add(name);
        // 强制加载一次当前股票
        loadSelectedCodes();
        // 更新三角箭头
        updateArrows();
        // 滚动到头部
        scrollToTop();
    }

}
