/*
 * Hosts one market page. It reads the market and the starting tab from the bundle and attaches a
 * single MarketBaseFragment child built by MarketManager. For menu markets with at least two child
 * entries, it also inflates a tab strip of the child names. Picking a tab writes the position back
 * to the MarketVo and forwards it to the child. Skin changes, refreshes and resumes are passed on
 * to the child and the tab strip.
 */
package app.bond.fragment;

import app.market.chinext.ui.MarketBaseFragment;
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
import com.torvetor.market.wight.NewTitleIndicator;

import app.config.TypeFaceManager;
import app.core.ThemeManager;
import app.signing.BaseFragment;

import java.util.ArrayList;

public class MarketContainerFragment extends BaseFragment {


  /**
   * While this is null, initContent stops right after reading the bundle. Once set, it stops the
   * bundle from being read again when the view is recreated.
   */
  public MarketVo marketVo;
  public DzhHeader header;
  public NewTitleIndicator titleIndicator;
  public ViewStub titleStub;
  /**
   * Tab to select first. A value of -1 from the bundle means the MarketVo's current child is used,
   * and a value past the end of the child list falls back to 0.
   */
  public int childIndex = 0;
  public MarketBaseFragment containerFragment;
  public boolean isThreeTrade;
  public String bkStockCode;
  public String bkStockName;


  public void initContent(View v) {
    Bundle bundle = getBundle();
    // Arguments are read only while marketVo is unset, so childIndex and the other values kept
    // from an earlier view survive a view recreation.
    if (bundle != null && marketVo == null) {
      marketVo = (MarketVo) bundle.getParcelable("market_vo");
      childIndex = bundle.getInt("child_index", -1);
      bkStockCode = bundle.getString("bkStockCode", "");
      bkStockName = bundle.getString("bkStockName", "");
      isThreeTrade = bundle.getBoolean("isThreeTrade");
    }

    if (marketVo == null) {
      return;
    }
    if (childIndex == -1) {
      childIndex = marketVo.getCurrentChild();
    }
    // The child fragment is added once under the fixed tag "MarketBaseFragment" and reused afterwards.
    MarketBaseFragment existing = (MarketBaseFragment) getChildFragmentManager()
            .findFragmentByTag("MarketBaseFragment");
    if (existing != null) {
      containerFragment = existing;
    } else {
      // createNewFragment gets the same bundle object, which is null when there were no arguments
      // but marketVo had already been set.
      containerFragment =
              MarketManager.get().createNewFragment(bundle, marketVo);
      // commitAllowingStateLoss lets the add go through even after state was saved, but such an
      // add is not kept in the saved state.
      getChildFragmentManager().beginTransaction().add(R.id.fragment_container, containerFragment,
              "MarketBaseFragment").commitAllowingStateLoss();
    }

    titleStub = ((ViewStub) v.findViewById(R.id.vb_title_indicator));

    MarketManager marketManager = MarketManager.get();
    // If any of these checks fails, the stub stays uninflated and titleIndicator stays null, which
    // is why later calls null-check it.
    if (marketVo != null && marketVo.isMenu() && marketManager.getChildList(marketVo.getName()) != null &&
            marketManager.getChildList(marketVo.getName()).size() > 1 && shouldShowTitleIndicator() && !isThreeTrade) {
      View view = titleStub.inflate();
      titleIndicator = (NewTitleIndicator) view.findViewById(R.id.title_indicator);
      if (TypeFaceManager.INSTANCE.onLogout()) {
        titleIndicator.setIsOnlyShowWhite(true);
      }
      titleIndicator.setChangeSelectedTextSize(true);
      titleIndicator.setTabDisplayNumber(4);

      if (!TextUtils.isEmpty(bkStockCode)) {
        if ("成分股资金".equals(marketVo.getName())) {
          titleIndicator.setTabDisplayNumber(4);
        }
      }

      // Titles follow the child list's order, so a tab position matches the index passed to
      // selectChild.
      ArrayList<String> titles = new ArrayList<>();
      for (MarketVo vo : marketManager.getChildList(marketVo.getName())) {
        titles.add(vo.getName());
      }
      // For example, childIndex 5 with three child markets is reset to 0 before setTabs.
      if (childIndex >= titles.size()) {
        childIndex = 0;
      }
      titleIndicator.setTabs(titles, childIndex);
      titleIndicator.setOnTabReselectedListener(new NewTitleIndicator.OnTabReselectedListener() {
        @Override
        public void onTabReselected(int position) {
          // The position is stored on the MarketVo as well as sent to the child, so a later start
          // with childIndex -1 reopens this tab.
          marketVo.setCurrentChild(position);
          containerFragment.selectChild(position);
        }
      });
    }
    // Applies the inherited mLookFace so the newly inflated strip and the child start with the
    // current skin.
    changeLookFace(mLookFace);
  }

  /**
   * Returns true unless TypeFaceManager reports onLogout. In that case only market names
   * containing one of the listed keywords keep the strip. It reads marketVo, so it must run only
   * after marketVo is set, as initContent ensures.
   */
  public final boolean shouldShowTitleIndicator(){
    boolean isShow = true;
    if (TypeFaceManager.INSTANCE.onLogout()) {
      isShow = false;
      String name = marketVo.getName();
      if (!TextUtils.isEmpty(name)) {
        if (name.contains("个股资金") || name.contains("板块资金")
                || name.contains("股指期货") || name.contains("国债期货")
                || name.contains("商品期指" )|| name.contains("基础层")
                || name.contains("创新层")) {
          isShow = true;
        }
      }
    }
    return isShow;
  }

  /**
   * Each target is null-checked because the strip exists only once inflated, header may be unset,
   * and the child exists only after initContent.
   */
  @Override
  public void changeLookFace(LookFace lookface) {
    super.changeLookFace(lookface);
    if (titleIndicator != null){
      titleIndicator.refreshLookFace();
    }
    if (header != null) {
      header.applyLookFace(lookface);
    }
    if (containerFragment != null) {
      containerFragment.changeLookFace(lookface);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.
                    market_new_tablelayout_container_fragment,
            container, false);
    initContent(rootView);
    return rootView;
  }

  /**
   * Every resume refreshes the child, which exists once onCreateView has run initContent with a
   * MarketVo.
   */
  @Override
  public void onResume() {
    super.onResume();
    if (containerFragment != null) {
      containerFragment.refresh();
    }
  }

  @Override
  public void refresh() {
    super.refresh();
    if (containerFragment != null) {
      containerFragment.refresh();
    }
  }

  /**
   * Reads the current skin from ThemeManager rather than using mLookFace, so a skin changed while
   * hidden is applied on show.
   */
  @Override
  public void show() {
    super.show();
    LookFace skin = ThemeManager.getInstance().getLookFace();
    changeLookFace(skin);
  }
}
