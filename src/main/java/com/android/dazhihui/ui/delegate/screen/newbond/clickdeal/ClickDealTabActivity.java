/*
 * Hosts the tabbed screen for the new-bond click-deal menu. Tab titles come from a string array
 * resource, and addFragments builds one fragment for each recognised title, passing the title
 * along as "name_Mark". The current tab is always found by looking up its title string through
 * currentMenuName, so header behaviour depends on those resource strings matching. On the
 * cancel-order tab the header shows a refresh icon and a more icon. The more icon flips the query
 * style stored in ThemeManager and pushes the new style into CancelOrderFragment, while
 * onTabSelected and onResume set the header icons again for whichever tab is shown.
 */
package com.android.dazhihui.ui.delegate.screen.newbond.clickdeal;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.core.ThemeManager;
import app.trade.deal.DealReplyContainerFragment;
import app.trade.querymenu.CancelOrderFragment;
import app.util.FeatureSwitches;
import app.ui.newbond.select.menu.EntrustFragment;
import app.ui.newbond.select.menu.TradeQueryMenuFragment;

import java.util.ArrayList;

public class ClickDealTabActivity extends TradeTabBaseActivity {
    /**
     * Style last read from ThemeManager. onTabSelected fills it when the cancel-order tab is
     * chosen, and the more-button toggle in OnChildClick computes its next value from it.
     */
    public QueryStyle queryStyle;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ClickDealTabActivity.class));
    }

    @Override
    public int getTitlesResId() {
        return R.array.NewBondClickMenu;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        // The header layout id depends on the list-switch feature flag; the rest of the header
        // setup is the same either way.
        if (FeatureSwitches.isSupportListSwitch()) {
            titleConfig.titleId = 10280;
        } else {
            titleConfig.titleId = 8232;
        }
        // Registers this activity so that taps on header children are routed to OnChildClick with
        // the tapped view's tag.
        titleConfig.childClickListener = this;
        titleConfig.title = getHeaderText();
    }

    @Override
    public boolean OnChildClick(View view) {
        Resources res = getResources();
        String mark = currentMenuName();
        // The header tags each child view with an int: 0 closes the screen, 3 refreshes and 2
        // switches the style. Any other tag is ignored.
        switch ((int) view.getTag()) {
            case 0://返回
                finish();
                break;
            case 3:
                // A refresh only applies on the cancel-order tab, and the instanceof check keeps a
                // fragment of another type from being cast.
                if (mark.equals(res.getString(R.string.NewBondClickMenu_CD)) &&
                        getCurrentFragment() instanceof CancelOrderFragment) {
                    CancelOrderFragment cancelOrderFragment = (CancelOrderFragment) getCurrentFragment();
                    cancelOrderFragment.reload();
                }
                break;
            case 2://更多
                if (mark.equals(res.getString(R.string.NewBondClickMenu_CD))) {
                    // Computes the next style as 1 minus the current value, which toggles between
                    // the two values; for example, 0 becomes 1 and 1 becomes 0.
                    ThemeManager.getInstance().setQueryStyle(1 - queryStyle.getValue());
                    // Reads the style back from ThemeManager instead of computing it locally, so
                    // the icon and the fragment follow what the manager actually stored.
                    queryStyle = ThemeManager.getInstance().getQueryStyle();
                    if (queryStyle == QueryStyle.ORIGINAL) {
                        getHeader().setMoreImage(getResources().getDrawable(R.drawable.card));
                    } else if (queryStyle == QueryStyle.NEW) {
                        getHeader().setMoreImage(getResources().getDrawable(R.drawable.list));
                    }
                    // Pushes the new style into the visible cancel-order fragment so its list is
                    // drawn again in the chosen style.
                    CancelOrderFragment cancelOrderFragment = (CancelOrderFragment) getCurrentFragment();
                    cancelOrderFragment.setQueryStyle(queryStyle);
                }
                break;
            default:
                break;
        }
        // Every tag, including unrecognised ones, reports the click as handled.
        return true;
    }

    /**
     * Uses the tab index from the base class as an index into the same titles array that
     * addFragments walks, so the name returned is the string the branches compare against.
     */
    public final String currentMenuName() {
        int index = getSelectedIndex();
        String[] titles = getTitles();
        return titles[index];
    }

    @Override
    public void addFragments(ArrayList<Fragment> fragmentList) {
        Resources res = getResources();
        String[] titles = getTitles();
        // Only the four titles matched below get a fragment, and any other title in the array adds
        // nothing to fragmentList.
        for (String titleName : titles) {
            Bundle bundle = new Bundle();
            bundle.putString("name_Mark", titleName);
            Fragment fragment;
            if (titleName.equals(res.getString(R.string.NewBondClickMenu_BJSB))) {
                fragment = new EntrustFragment();
                fragment.setArguments(bundle);
                fragmentList.add(fragment);
            } else if (titleName.equals(res.getString(R.string.NewBondClickMenu_BJHF))) {
                // The reply tab uses the shared deal-reply container and tells it which request
                // category to use through the "category" argument.
                fragment = new DealReplyContainerFragment();
                bundle.putInt("category", 22186);
                fragment.setArguments(bundle);
                fragmentList.add(fragment);
            } else if (titleName.equals(res.getString(R.string.NewBondClickMenu_CD))) {
                // The cancel-order tab gets both a category and "new_bond_type" 3, and
                // OnChildClick and onTabSelected later cast this fragment to drive refresh and
                // style changes.
                fragment = new CancelOrderFragment();
                bundle.putInt("category", 4097);
                bundle.putInt("new_bond_type", 3);
                fragment.setArguments(bundle);
                fragmentList.add(fragment);
            } else if (titleName.equals(res.getString(R.string.NewBondClickMenu_CX))) {
                fragment = new TradeQueryMenuFragment();
                fragment.setArguments(bundle);
                fragmentList.add(fragment);
            }
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setMode(1);
    }

    @Override
    public String getHeaderText() {
        return getString(R.string.NewBondBusinessMenu_DJCJ);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the right header icon on every resume, except on the cancel-order tab where the
        // refresh icon is shown again.
        if (currentMenuName().equals(getString(R.string.NewBondClickMenu_CD))) {
            getHeader().setRightImage(getResources().getDrawable(R.drawable.icon_refresh));
        } else {
            getHeader().setRightImage(null);
        }
    }

    @Override
    public void onTabSelected() {
        Resources res = getResources();
        String mark = currentMenuName();
        // Entering the declaration tab hides both header icons and resets the entrust form,
        // clearing the stock input and selecting the buy side, so no earlier entry carries over.
        if (mark.equals(res.getString(R.string.NewBondClickMenu_BJSB))) {
            getHeader().setMoreImage(null);
            getHeader().setRightImage(null);

            if (getCurrentFragment() instanceof EntrustFragment) {
                EntrustFragment entrustFragment = (EntrustFragment) getCurrentFragment();
                entrustFragment.clearStockInput();
                entrustFragment.selectBuyDirection();
            }
        } else if (mark.equals(res.getString(R.string.NewBondClickMenu_CD))) {
            // Reloads the style on each switch to this tab, so the more icon matches the current
            // ThemeManager setting even if it changed elsewhere: ORIGINAL shows the card icon and
            // NEW shows the list icon.
            queryStyle = ThemeManager.getInstance().getQueryStyle();
            if (queryStyle == QueryStyle.ORIGINAL) {
                getHeader().setMoreImage(getResources().getDrawable(R.drawable.card));
            } else if (queryStyle == QueryStyle.NEW) {
                getHeader().setMoreImage(getResources().getDrawable(R.drawable.list));
            }
            // The refresh icon is shown only on the cancel-order tab; both other branches clear
            // it.
            getHeader().setRightImage(getResources().getDrawable(R.drawable.icon_refresh));
        } else {
            getHeader().setMoreImage(null);
            getHeader().setRightImage(null);
        }
    }

}
