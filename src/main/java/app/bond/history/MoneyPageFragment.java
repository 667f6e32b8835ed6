/*
 * Builds a tabbed page whose tabs and page fragments depend on firstMenuType, so setFirstMenuType
 * and setCurrentTab must be called before the view and activity are set up. onCreateView chooses
 * the tab titles and inflates the pager and indicator. onActivityCreated attaches a
 * MoneyPagerAdapter on the child fragment manager and calls initPages, which fills the fragments
 * array from createPageFragment and selects currentTab. The adapter adds those fragments itself,
 * batching each pager update in one transaction. The show, beforeHidden, refresh and
 * changeLookFace calls reach only the page at the pager's current item.
 */
package app.bond.history;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentTransaction;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.MyViewPager;
import com.android.dazhihui.ui.widget.TabPageIndicatorNew;

import app.trade.protocol.TradeConfig;
import app.signing.BaseFragment;
import app.market.chinext.ui.MarketBaseFragment;
import app.bond.fragment.ConceptFragment;
import app.bond.fragment.IndustryFragment;
import app.bond.fragment.PlateFragment2;
import app.bond.fragment.WatchlistFragment;
import app.belsavan.sync.BelsaVanManager;
import app.margin.ui.PagerAdapterListener;
import app.util.FeatureSwitches;

/**
 * Container page with a tab indicator and a pager holding the self-selected list
 * and the market, industry and concept lists of the current first menu type.
 */
public class MoneyPageFragment extends BaseFragment {

	/** ViewPager adapter. */
	public MoneyPagerAdapter pagerAdapter;
	/** Root view. */
	public View rootView;
	/** Page indicator. */
	public TabPageIndicatorNew tabIndicator;
	/** View pager. */
	public MyViewPager viewPager;
	/** Tab titles. */
	public String[] tabTitles = {"自选", "沪深", "行业", "概念"};

	/** Tab index selected once the pages are built. */
	public int currentTab = 0;
	/** First-level menu type that decides which pages are created. */
	public int firstMenuType = 0;
	/** Fragments. */
	public BaseFragment[] fragments;
	/** FragmentManager. */
	public FragmentManager childFragmentManager;
	/** Whether the Beijing market is listed together with Shanghai and Shenzhen. */
	public final boolean useBeijingMarket = TradeConfig.isBeijingMarketEnabled();

	/** Page last selected in the pager. */
	public int currentPage = 0;

	/**
	 * Pager adapter that reads the outer fragments array and drives the child fragment manager
	 * itself. instantiateItem adds missing fragments under makeFragmentTag tags, finishUpdate
	 * commits them, and setPrimaryItem moves the menu and user-visible hints to the selected page.
	 */
	public class MoneyPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter implements PagerAdapterListener {

		public final FragmentManager fragmentManager;
		public FragmentTransaction transaction = null;
		/**
		 * Fragment last made primary by setPrimaryItem. instantiateItem leaves its hints as they
		 * are, so a re-instantiated current page stays visible.
		 */
		public Fragment currentFragment = null;

		public MoneyPagerAdapter(FragmentManager fm) {
			super(fm);
			this.fragmentManager = fm;
		}

		/**
		 * Pager state is neither saved nor restored: saveState returns null and this method
		 * ignores what it is given.
		 */
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		/**
		 * The count follows the fragments array rather than tabTitles, so it stays 0 until
		 * initPages has run, and the pager asks for no page before then.
		 */
		@Override
		public int getCount() {
			if (fragments == null) {
				return 0;
			} else {
				return fragments.length;
			}
		}

		public int a(int position) {
			if (fragments != null) {
				int length = fragments.length;
			}
			return 0;
		}

		@Override
		public void startUpdate(ViewGroup container) {
		}

		/**
		 * The id is the position itself, so a page's tag is fixed by container id, position and
		 * menu type.
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
            // One transaction is opened lazily and shared by all instantiateItem calls in a pass. finishUpdate commits it
            // and clears the field.
            if (this.transaction == null) {
                this.transaction = fragmentManager.beginTransaction();
            }
            if (this.transaction == null) {
                return null;
            }
            long itemId = this.getItemId(position);
            // The tag carries the first menu type so pages of different menu types never share a fragment.
            String tag = makeFragmentTag(container.getId(), itemId, firstMenuType);
            // A fragment already added under this tag is reused instead of the one in the
            // fragments array, so a page stays the same object across repeated update passes.
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment == null) {
                fragment = this.getItem(position);
                // getItem yields null for slots createPageFragment left empty, such as every index
                // under a menu type other than 1002, 1003, 1004 or 1006. Such pages get no
                // fragment and a null object.
                if (fragment == null) {
                    return null;
                }
                this.transaction.add(container.getId(), fragment, makeFragmentTag(container.getId(), itemId, firstMenuType));
            }
            // Every page except the current one starts with its menu and user-visible hint turned
            // off. setPrimaryItem turns them on for the selected page.
            if (fragment != currentFragment) {
                fragment.setMenuVisibility(false);
                fragment.setUserVisibleHint(false);
            }
            return fragment;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
			if (this.transaction == null) {
				this.transaction = this.fragmentManager.beginTransaction();
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns null for pages without a fragment, so those never match a view.
			if (object == null) {
				return false;
			}
			return ((Fragment) object).getView() == view;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// Repeating the current object returns at once, so the hints change only when the
			// selection changes. A null object turns off the previous page's hints and leaves no
			// current fragment.
			Fragment fragment = (Fragment) object;
			if (fragment == this.currentFragment) {
				return;
			}

			if (this.currentFragment != null) {
				this.currentFragment.setMenuVisibility(false);
				this.currentFragment.setUserVisibleHint(false);
			}

			if (fragment != null) {
				fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
			}

			this.currentFragment = fragment;
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			// The pending operations are executed right after the commit, so the added fragments
			// have their views before the pager matches them through isViewFromObject.
			if (this.transaction != null) {
				this.transaction.commit();
				this.transaction = null;
				this.fragmentManager.executePendingTransactions();
			}
		}

		@Override
		public Fragment getItem(int position) {
			// Throws if the array is null or the position is out of range. getCount reports 0 for a null
			// array, so the pager never asks in that case.
			return fragments[position];
		}

        /**
         * Positions without a title, including every position when tabTitles is empty, show an
         * empty string instead of failing in the indicator.
         */
        public CharSequence getPageTitle(int position) {
            if (tabTitles == null || tabTitles.length == 0) {
                return "";
            }
            if (position < 0 || position >= tabTitles.length) {
                return "";
            }
            return tabTitles[position];
        }

		/** Always reports the item position as changed (POSITION_NONE). */
		@Override
		public int getItemPosition(Object object) {
			return -2;
		}

        /**
         * Example: container id 100, item 2 and menu type 1003 give
         * "android:zijin:switcher:100:2:1003".
         */
        public final String makeFragmentTag(int containerId, long itemId, int firstMenuType) {
            return "android:zijin:switcher:" + containerId + ":" + itemId + ":" + firstMenuType;
        }
	}

	/**
	 * Creates the page fragment for the given first menu type and tab index.
	 */
	public final BaseFragment createPageFragment(int menuType, int index) {
		// Under menu types 1002, 1003 and 1004, index 0 is a WatchlistFragment with pageType 101,
		// 106 or 107. Indexes 1 to 3 are list fragments given a MarketVo under "market_vo" and a
		// plate_list_sequence of 1. Menu type 1006 builds indexes 0 and 1 only, and any other menu
		// type or index returns null.
		MarketBaseFragment fragment = null;
		Bundle bundle = new Bundle();
		if (menuType == 1002) {
			switch (index) {
				case 0: {
					WatchlistFragment listFragment = new WatchlistFragment();
					fragment = listFragment;
					listFragment.pageType = 101;
				}
				break;
				case 1:
					// The market title for index 1 follows the same useBeijingMarket flag as the
					// second tab title in onCreateView.
					if (useBeijingMarket) {
						bundle.putParcelable("market_vo", new MarketVo("沪深京", false, false, -100));
					} else {
						bundle.putParcelable("market_vo", new MarketVo("沪深A股", false, false, -100));
					}
					bundle.putInt("plate_list_sequence", 1);
					fragment = PlateFragment2.newInstance(bundle);
					break;
				case 2:
					bundle.putParcelable("market_vo", new MarketVo("行业板块", false, false, -100));
					bundle.putInt("plate_list_sequence", 1);
					fragment = PlateFragment2.newInstance(bundle);
					break;
				case 3:
					bundle.putParcelable("market_vo", new MarketVo("概念板块", false, false, -100));
					bundle.putInt("plate_list_sequence", 1);
					fragment = PlateFragment2.newInstance(bundle);
					break;
				default:
					break;
			}
		} else if (menuType == 1003) {
			switch (index) {
				case 0: {
					WatchlistFragment listFragment = new WatchlistFragment();
					fragment = listFragment;
					listFragment.pageType = 106;
				}
				break;
				case 1:
					if (useBeijingMarket) {
						bundle.putParcelable("market_vo", new MarketVo("沪深京", false, false, -100));
					} else {
						bundle.putParcelable("market_vo", new MarketVo("沪深A股", false, false, -100));
					}
					bundle.putInt("plate_list_sequence", 1);
					fragment = StockRankFragment.newInstance(bundle);
					break;
				case 2:
					bundle.putParcelable("market_vo", new MarketVo("行业板块", false, false, -100));
					bundle.putInt("plate_list_sequence", 1);
					fragment = StockRankFragment.newInstance(bundle);
					break;
				case 3:
					bundle.putParcelable("market_vo", new MarketVo("概念板块", false, false, -100));
					bundle.putInt("plate_list_sequence", 1);
					fragment = StockRankFragment.newInstance(bundle);
					break;
				default:
					break;
			}
		} else if (menuType == 1004) {
			switch (index) {
				case 0: {
					WatchlistFragment listFragment = new WatchlistFragment();
					fragment = listFragment;
					listFragment.pageType = 107;
				}
				break;
				case 1:
					if (useBeijingMarket) {
						bundle.putParcelable("market_vo", new MarketVo("沪深京", false, false, -100));
					} else {
						bundle.putParcelable("market_vo", new MarketVo("沪深A股", false, false, -100));
					}
					bundle.putInt("plate_list_sequence", 1);
					// Only menu type 1004 adds ConceptFragment's type entry, and only for index 1.
					bundle.putInt(ConceptFragment.typeKey, ConceptFragment.typeValue);
					fragment = ConceptFragment.newInstance(bundle);
					break;
				case 2:
					bundle.putParcelable("market_vo", new MarketVo("行业板块", false, false, -100));
					bundle.putInt("plate_list_sequence", 1);
					fragment = IndustryFragment.newInstance(bundle);
					break;
				case 3:
					bundle.putParcelable("market_vo", new MarketVo("概念板块", false, false, -100));
					bundle.putInt("plate_list_sequence", 1);
					fragment = IndustryFragment.newInstance(bundle);
					break;
				default:
					break;
			}
		} else if (menuType == 1006) {
			switch (index) {
				case 0: {
					WatchlistFragment listFragment = new WatchlistFragment();
					fragment = listFragment;
					listFragment.pageType = 1006;
				}
				break;
				case 1: {
					// Index 1 under menu type 1006 takes its fragment from MarketManager, for a
					// MarketVo whose last argument is 32 * 256 (8192) with the Beijing market and
					// 0 without. The same bundle is both passed to the factory and set on the
					// fragment.
					MarketVo mv;
					if (useBeijingMarket) {
						mv = new MarketVo("财务", false, false, 32 * 256);
					} else {
						mv = new MarketVo("财务", false, false, 0);
                    }
					bundle.putParcelable("market_vo", mv);
					fragment = MarketManager.get().createFragment(bundle, mv);
					fragment.setBundle(bundle);
				}
				break;
			}
		}
		return fragment;
	}

	/**
	 * Get various subpages.
	 */
	public final void initPages() {
        // Pages are not built once the child manager has saved its state (a commit would throw).
        if (this.childFragmentManager != null && this.childFragmentManager.isStateSaved()) {
            return;
        }
		if (this.getActivity() == null || this.getActivity().isFinishing()) {
           return;
        }
		// The array is sized from tabTitles, so onCreateView must already have chosen the titles.
		// Each call replaces the array, so every slot is built anew and slots without a case stay
		// null.
		this.fragments = new BaseFragment[this.tabTitles.length];
		for (int i = 0; i < this.fragments.length; i++) {
			if (this.fragments[i] == null) {
				System.out.println("guquan---mFirstMenuType = " + firstMenuType);
                this.fragments[i] = createPageFragment(firstMenuType, i);

            }
		}
        if (this.pagerAdapter != null) {
			// Each page selection, whether made by the user or by setCurrentItem, is stored in
			// currentPage.
			viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				public void onPageSelected(int i) {
                    currentPage = i;
				}
				public void onPageScrollStateChanged(int i) {}
				public void onPageScrolled(int i, float v, int i1) {}
			});
		}
		if (this.pagerAdapter != null) {
			// notifyDataSetChanged makes the pager recount pages and call getItemPosition for
			// each. Since that always answers POSITION_NONE, every page goes through destroyItem
			// and instantiateItem again, where the tag lookup can return fragments that were
			// already added.
			this.pagerAdapter.notifyDataSetChanged();
		}
		this.viewPager.requestLayout();
		this.viewPager.postInvalidate();

		if (this.tabIndicator != null) {
			this.tabIndicator.notifyDataSetChanged();
		}

		// currentTab is applied only when it indexes the new array. An out-of-range value leaves
		// the pager on its current item, and false skips the scroll animation.
		if (this.currentTab != this.viewPager.getCurrentItem()) {
			if (this.fragments != null && this.currentTab >= 0
					&& this.currentTab < this.fragments.length) {
				this.viewPager.setCurrentItem(this.currentTab, false);
			}
		}
	}

	public void setCurrentTab(int currentTab) {
		this.currentTab = currentTab;
	}

	public void setFirstMenuType(int firstMenuType) {
		this.firstMenuType = firstMenuType;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflater is cloned with the MarketPageIndicator style, so the inflated layout,
		// including the tab indicator, uses that theme.
		ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(
				this.getActivity(), R.style.MarketPageIndicator);
		LayoutInflater themedInflater = inflater
				.cloneInContext(contextThemeWrapper);
		// The titles decide the tab count: menu type 1006 gets two tabs and any other type gets
		// four. With self grouping on, the first title is the selected group's display name
		// instead of "自选", and useBeijingMarket turns the second title into "沪深京".
		if (FeatureSwitches.isSelfGrouping()) {
			if (firstMenuType == 1006) {
				if (useBeijingMarket) {
					tabTitles = new String[]{BelsaVanManager.getInstance().getSelectedGroupDisplayName(), "沪深京"};
				} else {
					tabTitles = new String[]{BelsaVanManager.getInstance().getSelectedGroupDisplayName(), "沪深"};
				}
			} else {
				if (useBeijingMarket) {
					tabTitles = new String[]{BelsaVanManager.getInstance().getSelectedGroupDisplayName(), "沪深京", "行业", "概念"};
				} else {
					tabTitles = new String[]{BelsaVanManager.getInstance().getSelectedGroupDisplayName(), "沪深", "行业", "概念"};
				}
			}
		} else {
			if (firstMenuType == 1006) {
				if (useBeijingMarket) {
					tabTitles = new String[]{"自选", "沪深京"};
				} else {
					tabTitles = new String[]{"自选", "沪深"};
				}
			} else {
				if (useBeijingMarket) {
					tabTitles = new String[]{"自选", "沪深京", "行业", "概念"};
				} else {
					tabTitles = new String[]{"自选", "沪深", "行业", "概念"};
				}
			}
		}

		this.rootView = themedInflater.inflate(R.layout.money_parent_layout,
				container, false);
		this.viewPager = (MyViewPager) this.rootView
				.findViewById(R.id.market_money_pager);
		this.viewPager.setIsCanScroll(false);
		this.tabIndicator = (TabPageIndicatorNew) this.rootView
				.findViewById(R.id.market_tab);
		this.tabIndicator.setTabDisplayNumber(4);

		// This runs once the views exist, so the root background matches mLookFace. On first
		// creation fragments is still null, so only the indicator and the background change.
		this.changeLookFace(this.mLookFace);

		return this.rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The adapter uses the child manager, so page fragments belong to this fragment. It also
		// needs the pager view that onCreateView created.
		this.childFragmentManager = this.getChildFragmentManager();
		this.pagerAdapter = this.new MoneyPagerAdapter(
				this.childFragmentManager);
		this.viewPager.setAdapter(this.pagerAdapter);
		// A limit of 4 keeps up to four pages on each side of the current one alive, which covers
		// every page of a four-tab layout.
		this.viewPager.setOffscreenPageLimit(4);
		this.tabIndicator.setViewPagerScrollSmooth(false);
		this.tabIndicator.setViewPager(this.viewPager);

		// Pages are built only while no array exists, so an array kept from an earlier view is
		// reused as it is.
		if (this.fragments == null) {
			this.initPages();
		}
	}

	@Override
	public void changeLookFace(LookFace lookface) {
		super.changeLookFace(lookface);
		if (lookface == null) {
			return;
		}

		// The background colors are read through the activity's resources, so nothing past this
		// point runs without an activity.
		if (this.getActivity() == null)
			return;

		if (this.tabIndicator != null) {
			this.tabIndicator.updateLookFace();
		}

		switch (lookface) {
		case BLACK:
			this.mLookFace = LookFace.BLACK;
			if (this.rootView != null) {
				this.rootView.setBackgroundColor(this.getActivity()
						.getResources().getColor(R.color.theme_black_market_bg));
			}
			break;
		case WHITE:
			this.mLookFace = LookFace.WHITE;
			if (this.rootView != null) {
				this.rootView.setBackgroundColor(this.getActivity()
						.getResources().getColor(R.color.theme_white_market_bg));
			}
			break;
		}

		if (this.viewPager != null) {
			if (this.fragments == null) {
				return;
			}
			int index = this.viewPager.getCurrentItem();
			if (index < 0 || index >= this.fragments.length
					|| this.fragments[index] == null) {
				return;
			}
			this.fragments[index].changeLookFace(lookface);
			if (this.fragments[index] instanceof BaseFragment) {
				if (this.fragments[index].isVisible()) {
					this.fragments[index]
							.fragmentChanged(false);
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void refresh() {
		super.refresh();

		// Only the current page is refreshed. The cast relies on every page being a
		// MarketBaseFragment, which is the type createPageFragment returns.
		if (this.viewPager != null && this.pagerAdapter != null
				&& this.fragments != null) {
			int index = this.viewPager.getCurrentItem();
			if (index < 0 || index >= this.fragments.length) {
				return;
			}
			((MarketBaseFragment) this.fragments[index]).refreshData(false);
		}
	}

	/**
	 * Subpage calls.
	 */
	public void show() {
		super.show();
		// Like beforeHidden, this forwards only to the page at the current item; pages off screen
		// receive no call.
		if (this.viewPager == null || this.fragments == null) {
			return;
		}
		int index = this.viewPager.getCurrentItem();
		if (index < 0 || index >= this.fragments.length
				|| this.fragments[index] == null) {
			return;
		}
		this.fragments[index].show();
	}

	/**
	 * Subpages hide before calling.
	 */
	public void beforeHidden() {
		super.beforeHidden();
		if (this.viewPager == null || this.fragments == null) {
			return;
		}
		int index = this.viewPager.getCurrentItem();
		if (index < 0 || index >= this.fragments.length
				|| this.fragments[index] == null) {
			return;
		}
		this.fragments[index].beforeHidden();
	}
}
