/*
 * Builds and caches the fragment shown for each page slot, keyed by the values 0x00000000 through
 * 0x40000000. Which fragment class fills a slot depends on FeatureSwitches. For slots 0 and 1 it
 * also depends on an alt choice passed in, or on TypeFaceManager's alt style. getPage creates a
 * slot's fragment on first need and stores it in a field, so later calls return the same instance.
 * The constructor calls getPage for every slot, including both variants of slots 0 and 1, so all
 * are built up front.
 */
package app.signing;

import com.torvetor.news.NewsHomeFragment;
import com.torvetor.news.NewsHomeFragment3x;

import app.bond.fragment.MarketTabFragment;
import app.bond.history.MarketFragment;
import app.bond.history.HomeFragment;
import app.client.FragmentHolder;
import app.client.RedirectRouter;
import app.config.TypeFaceManager;
import app.market.MarketNewStyleFragment;
import app.trade.delegate.main.AccountMenuFragment;
import app.trade.delegate.main.TradeMainFragment;
import app.ui.theme.DarkHomeFragment;
import app.util.FeatureSwitches;

public class BondPageFactory {
    /**
     * These public slot keys can be reassigned by the static block below. getPage and the
     * constructor switch on literal values, so a reassignment does not change which fragment a
     * given literal returns.
     */
    public static int PAGE_TYPE_0 = 0x00000000;
    public static int PAGE_TYPE_1 = 0x10000000;
    public static int PAGE_TYPE_2 = 0x20000000;
    public static int PAGE_TYPE_3 = 0x30000000;
    public static int PAGE_TYPE_4 = 0x40000000;

    static {
        // Under flag 8642 the keys for slots 2 and 3 swap values. Under 8653 PAGE_TYPE_3 takes
        // 0x40000000, so PAGE_TYPE_3 and PAGE_TYPE_4 both name slot 4.
        if(FeatureSwitches.getFlag() == 8642) {
            PAGE_TYPE_2 = 0x30000000;
            PAGE_TYPE_3 = 0x20000000;
        }else if(FeatureSwitches.getFlag() == 8653) {
            PAGE_TYPE_3 = PAGE_TYPE_4;
        }
    }

    /**
     * Cached fragments, one per slot and variant. Each is created only while its field is null,
     * and pageType4 can stay null.
     */
    public BaseFragment pageType0Default;
    public BaseFragment pageType0Alt;
    public BaseFragment pageType1Default;
    public BaseFragment pageType1Alt;
    public BaseFragment pageType2;
    public BaseFragment pageType3;
    public BaseFragment pageType4;

    /**
     * Returns the cached field directly without building it; the constructor has already filled
     * it.
     */
    public BaseFragment getPageType3() {
        return pageType3;
    }

    public BondPageFactory(){
        // The result is assigned back to the field that getPage has just set, so the field holds
        // the same object.
        pageType0Default = getPage(0x00000000, false);
        pageType0Alt = getPage(0x00000000, true);

        pageType1Default = getPage(0x10000000, false);
        pageType1Alt = getPage(0x10000000, true);

        // Slots 2 to 4 ignore the alt argument.
        pageType2 = getPage(0x20000000);

        pageType3 = getPage(0x30000000);

        pageType4 = getPage(0x40000000);
    }


    /**
     * isAlt is optional. When it is given, its first element picks the alt or default variant of
     * slots 0 and 1; when it is omitted, TypeFaceManager's alt style decides. For example,
     * getPage(0x10000000) with alt style off and new market style on builds MarketNewStyleFragment
     * into pageType1Default. A later getPage(0x10000000, false) then returns that same fragment.
     * Unknown keys return null.
     */
    public BaseFragment getPage(int pageType, boolean... isAlt) {
        BaseFragment selectedPage = null;
        switch (pageType) {
            case 0:
                // An explicit empty array acts the same as passing no argument.
                if(isAlt != null && isAlt.length > 0) {
                    if (isAlt[0]) {
                        if (pageType0Alt == null) {
                            // Slot 0 is resolved through RedirectRouter and cast, so the router
                            // must return a BaseFragment here.
                            pageType0Alt = (BaseFragment) RedirectRouter.resolveFragment(new FragmentHolder(10004, DarkHomeFragment.class, ""));
                        }
                        selectedPage = pageType0Alt;
                    }else {
                        if (pageType0Default == null) {
                            pageType0Default = (BaseFragment) RedirectRouter.resolveFragment(new FragmentHolder(10004, HomeFragment.class, ""));
                        }
                        selectedPage = pageType0Default;
                    }
                }else {
                    if (TypeFaceManager.instance.isAltStyle()) {
                        if (pageType0Alt == null) {
                            pageType0Alt = (BaseFragment) RedirectRouter.resolveFragment(new FragmentHolder(10004, DarkHomeFragment.class, ""));
                        }
                        selectedPage = pageType0Alt;
                    } else {
                        if (pageType0Default == null) {
                            pageType0Default = (BaseFragment) RedirectRouter.resolveFragment(new FragmentHolder(10004, HomeFragment.class, ""));
                        }
                        selectedPage = pageType0Default;
                    }
                }
                break;
            case 0x10000000:
                if(isAlt != null && isAlt.length > 0) {
                    if (isAlt[0]) {
                        if (pageType1Alt == null) {
                            pageType1Alt = new MarketTabFragment();
                        }
                        selectedPage = pageType1Alt;
                    }else {
                        if (pageType1Default == null) {
                            // The new-style switch is read only when the fragment is first
                            // created; a later change does not replace the cached fragment.
                            if(FeatureSwitches.isSupportMarketNewStyle()){
                                pageType1Default = new MarketNewStyleFragment();
                            }else {
                                pageType1Default = new MarketFragment();
                            }
                        }
                        selectedPage = pageType1Default;
                    }
                }else {
                    if (TypeFaceManager.instance.isAltStyle()) {
                        if (pageType1Alt == null) {
                            pageType1Alt = new MarketTabFragment();
                        }
                        selectedPage = pageType1Alt;
                    } else {
                        if (pageType1Default == null) {
                            if(FeatureSwitches.isSupportMarketNewStyle()){
                                pageType1Default = new MarketNewStyleFragment();
                            }else {
                                pageType1Default = new MarketFragment();
                            }
                        }
                        selectedPage = pageType1Default;
                    }
                }
                break;
            case 0x20000000:
                if (pageType2 == null) {
                    // Under flag 8642 slot 2 holds the trade page, the slot that PAGE_TYPE_3 names
                    // after the static block's swap. Otherwise slot 2 holds a news page.
                    if(FeatureSwitches.getFlag() == 8642){
                        pageType2 = new TradeMainFragment();
                    }else if(FeatureSwitches.isSupportMarketNewStyle()){
                        pageType2 = new NewsHomeFragment3x();
                    }else {
                        pageType2 = new NewsHomeFragment();
                    }
                }
                selectedPage = pageType2;
                break;
            case 0x30000000:
                if (pageType3 == null) {
                    // Slot 3 holds news under 8642, the trade page resolved through RedirectRouter
                    // under 8653, and the plain trade page otherwise.
                    if(FeatureSwitches.getFlag() == 8642) {
                        if(FeatureSwitches.isSupportMarketNewStyle()){
                            pageType3 = new NewsHomeFragment3x();
                        }else {
                            pageType3 = new NewsHomeFragment();
                        }
                    }else if(FeatureSwitches.getFlag() == 8653){
                        pageType3 = (BaseFragment)(RedirectRouter.resolveFragment(new FragmentHolder(5009, TradeMainFragment.class)));
                    }else {
                        pageType3 = new TradeMainFragment();
                    }
                }
                selectedPage = pageType3;
                break;
            case 0x40000000:
                if (pageType4 == null) {
                    // Under 8653 slot 4 holds the trade page. Otherwise it holds the account menu
                    // only when the mine tab is supported; if not, the slot stays null and null is
                    // returned.
                    if(FeatureSwitches.getFlag() == 8653){
                        pageType4 = new TradeMainFragment();
                    }else if(FeatureSwitches.isSupportMineTab()){
                        pageType4 = (BaseFragment)(RedirectRouter.resolveFragment(new FragmentHolder(10006, AccountMenuFragment.class)));
                    }
                }
                selectedPage = pageType4;
                break;
            default:

                break;
        }
        return selectedPage;
    }
}
