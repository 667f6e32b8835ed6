/*
 * Shows a strip of up to three text labels over a content area and swaps a child page into that
 * area for the chosen tab. onCreateView binds the labels, attaches one click listener and calls
 * initTabs. A click maps the label's text to a tab number through setSelectedByName, then showTab
 * repaints the labels and hides the old page while adding or showing the new one. Pages live in
 * the child fragment manager, tagged with their tab number, so a page added earlier is found again
 * instead of rebuilt.
 */
package app.margin.contract;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentTransaction;

import com.android.dazhihui.R;

import app.signing.BaseFragment;
import app.trade.delegate.main.BaseTradeFragment;

public class MarginQueryTabFragment extends BaseTradeFragment {
    public String[] menuItems;
    public FragmentManager fragmentManager;
    public TextView[] tabViews;
    public BaseFragment currentFragment;
    // index of the previously shown tab, used to pick the slide direction
    public int lastTab;
    /**
     * Tab number, not a label position: getTabTitle and createTabFragment only tell 1 and 2 apart,
     * and starting at 1 makes the first page the default.
     */
    public int selectedTab = 1;
    /**
     * Selects by the clicked label's current text; text matching neither tab title leaves
     * selectedTab unchanged, so the click just re-shows the current page.
     */
    public class TabClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tv_xgsg){
                setSelectedByName(tabViews[0].getText().toString());
            }else if (view.getId() == R.id.tv_zqcx){
                setSelectedByName(tabViews[1].getText().toString());
            }
            else if (view.getId() == R.id.tv_zqfq){
                setSelectedByName(tabViews[2].getText().toString());
            }
            showTab(selectedTab, false);
        }
    }
    /**
     * Sets 1 or 2 for the two tab titles; any other title changes nothing.
     */
    public final void setSelectedByName(String tab){
        if (tab.equals(getResources().getString(R.string.MarginCommonQueryMenu_KRZBD))){
            if (selectedTab != 1){
                selectedTab = 1;
            }else return;
        }
        else if (tab.equals(getResources().getString(R.string.MarginCommonQueryMenu_KRQBD))){
            if (selectedTab != 2){
                selectedTab = 2;
            }else return;
        }
    }
    /**
     * Must run before bindClickListeners and initTabs, which both read tabViews.
     */
    public final void bindTabViews(View view) {
        tabViews = new TextView[3];
        tabViews[0] = (TextView)view.findViewById(R.id.tv_xgsg);
        tabViews[1] = (TextView)view.findViewById(R.id.tv_zqcx);
        tabViews[2] = (TextView)view.findViewById(R.id.tv_zqfq);
    }
    /**
     * One listener serves every label, since onClick tells them apart by view id.
     */
    public final void bindClickListeners() {
        TabClickListener listener = new TabClickListener();
        for(int i = 0; i < tabViews.length; i++) {
            tabViews[i].setOnClickListener(listener);
        }
    }

    public final void initTabs() {
        // Uses this fragment's child manager, so the tag-based lookup in findOrCreateFragment only
        // sees this screen's pages.
        fragmentManager = getChildFragmentManager();
        menuItems = getResources().getStringArray(R.array.MarginBdzqMenu);
        // The opening tab follows the array's first title; if it matches neither tab, the default
        // of 1 stays.
        this.setSelectedByName(this.menuItems[0]);
        this.showTab(selectedTab, false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Labels are bound first because showTab, reached through initTabs, repaints tabViews.
        View layout = inflater.inflate(R.layout.trade_newstock_layout, container, false);
        bindTabViews(layout);
        bindClickListeners();
        initTabs();
        return layout;
    }

    /**
     * animate picks the slide direction: going from tab 2 to tab 1 (lastTab 2 > index 1) slides
     * right, any other move slides left.
     */
    public final void showTab(int index, boolean animate) {
        selectedTab = index;
        refreshTabViews();

        BaseFragment oldFragment = currentFragment;
        // Until initTabs sets the manager, only the labels are repainted.
        if(fragmentManager == null) {
            return;
        }
        currentFragment = findOrCreateFragment(fragmentManager, index);
        // Do the fragment transaction
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if(animate) {
            if(lastTab > index) {
                transaction.setCustomAnimations(R.anim.slide_right_enter, R.anim.slide_right_exit);
            } else {
                transaction.setCustomAnimations(R.anim.slide_left_enter, R.anim.slide_left_exit);
            }
        }
        if(oldFragment != null) {
            // beforeHidden runs while the old page is still visible.
            oldFragment.beforeHidden();
            transaction.hide(oldFragment);
        }
        if(!currentFragment.isAdded()) {
            // The tag is the tab number as text, the key findOrCreateFragment searches, so a
            // revisited tab reuses its page.
            transaction.add(R.id.trade_content, currentFragment, "" + index);
        } else {
            transaction.show(currentFragment);
        }
        lastTab = index;
        if(currentFragment != null) {
            // Called before commit, so it runs before the transaction takes effect.
            currentFragment.show();
        }
        transaction.commit();
    }


    /**
     * If the selected tab's title is missing from the array, nothing is touched. Otherwise the
     * selected label turns blue and the rest black, and labels past the array's end are hidden:
     * with two menu titles, the third label becomes GONE.
     */
    public void refreshTabViews() {
        menuItems = getResources().getStringArray(R.array.MarginBdzqMenu);
        int selectedPosition = indexOfMenuItem(getTabTitle(selectedTab));
        if(selectedPosition != -1) {
            for (int i = 0; i < tabViews.length; i++) {
                if (i < menuItems.length) {
                    tabViews[i].setText(menuItems[i]);
                    tabViews[i].setTextColor(Color.BLACK);
                    if(selectedPosition == i) {
                        tabViews[i].setTextColor(0xFF3572F1);
                    }
                } else {
                    tabViews[i].setVisibility(View.GONE);
                }
            }

        }
    }
    /**
     * Any index other than 2, such as 0 or 3, yields the first tab's title.
     */
    public final String getTabTitle(int index) {
        Resources resources = getResources();
        String result = resources.getString(R.string.MarginCommonQueryMenu_KRZBD);
        switch(index) {
            case 1:
                result = resources.getString(R.string.MarginCommonQueryMenu_KRZBD);
                break;
            case 2:
                result = resources.getString(R.string.MarginCommonQueryMenu_KRQBD);
                break;
        }
        return result;
    }

    /**
     * A fragment found under the tag must be a BaseFragment, or the cast throws.
     */
    public final BaseFragment findOrCreateFragment(FragmentManager manager, int index) {
        BaseFragment result = (BaseFragment)manager.findFragmentByTag("" + index);
        if(result == null) {
            result = createTabFragment(index);
        }
        return result;
    }

    /**
     * Returns -1 when absent; a null menuItem throws, since equals is called on it.
     */
    public final int indexOfMenuItem(String menuItem) {
        for(int i = 0; i < menuItems.length; i++) {
            if(menuItem.equals(menuItems[i])) {
                return i;
            }
        }
        return -1;
    }
    /**
     * Every type yields a MarginContractScreen; only 1 and 2 attach a category, and other types
     * return it without arguments.
     */
    public final BaseFragment createTabFragment(int type) {
        BaseFragment result;
        Bundle args;
        MarginContractScreen edittingNewStock = new MarginContractScreen();
        args = new Bundle();
        result = edittingNewStock;
        switch(type) {
            case 1:
                args.putInt("category", 12252);
                result = edittingNewStock;
                result.setArguments(args);
                break;
            case 2:
                args.putInt("category", 12254);
                result = edittingNewStock;
                result.setArguments(args);
                break;
        }
        return result;
    }

}
