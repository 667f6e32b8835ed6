/*
 * Hosts the bid list for one category in two child tabs and drives them from a search box and a
 * buy/sell radio group. Each tab is a CompetitiveBidFragment whose arguments carry the tab index
 * as business type plus the category. Each tab is tagged in the child FragmentManager by index
 * followed by category, so switching back reuses the same instance. onCreateView must run before
 * any tab switch, since switchTab needs childFragmentManager and the search input. Searches pass
 * the trimmed input to the current tab, which then reloads.
 */
package app.bond.submit;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentTransaction;

import com.android.dazhihui.R;
import com.blankj.utilcode.util.ToastUtils;

import app.signing.BaseFragment;
import app.trade.delegate.main.BaseTradeFragment;

public class CompleteReportFragment extends BaseTradeFragment {

    public FragmentManager childFragmentManager;
    public EditText searchInput;
    public Button searchButton;
    public RadioGroup businessGroup;
    public RadioButton buyRadio;
    public RadioButton sellRadio;
    public ConstraintLayout searchLayout;
    public RelativeLayout tabLayout;
    /**
     * Tab shown last; switchTab hides it and searchStock sends the code to it, so it must be a
     * CompetitiveBidFragment.
     */
    public BaseFragment currentFragment;
    /**
     * Read from the arguments, with 22214 as the default; it decides which views are shown and is
     * passed to each tab.
     */
    public int category;
    /**
     * Index, 0 or 1, of the tab shown last; onFragmentChanged selects it again.
     */
    public int currentTab = 0;
    public View rootView;

    public CompleteReportFragment() {
    }

    @Override
    public void readArguments() {
        super.readArguments();
        Bundle arguments = getArguments();
        if (arguments != null) {
            category = arguments.getInt("category", 22214);
        }
    }

    /**
     * Any index other than 0 or 1 yields a fragment with empty arguments.
     */
    public final BaseFragment createFragment(int tabIndex) {
        CompetitiveBidFragment fragment = new CompetitiveBidFragment();
        Bundle args = new Bundle();
        switch (tabIndex) {
            case 0:
                args.putInt("business_type", 0);
                args.putInt("category", category);
                break;
            case 1:
                args.putInt("business_type", 1);
                args.putInt("category", category);
                break;
        }
        fragment.setArguments(args);
        return fragment;
    }

    public final BaseFragment findOrCreateFragment(FragmentManager fm, int tabIndex) {
        // The tag is the index followed by the category; for example tab 1 in 22216 gives 122216.
        // switchTab adds tabs under the same string, so this lookup finds them.
        String tag = tabIndex + String.valueOf(category);
        BaseFragment fragment = (BaseFragment) fm.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = createFragment(tabIndex);
        }
        return fragment;
    }

    public void onTabSelected(int tabIndex) {
        switchTab(tabIndex);
    }

    public final void updateViewsForCategory() {
        // Category 22214 hides both the search bar and the tabs, 22216 relabels the two radio
        // buttons, and any other category keeps the layout.
        if (category == 22214) {
            searchLayout.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
        } else if (category == 22216) {
            buyRadio.setText("应价买入");
            sellRadio.setText("申报行情");
        }
    }

    public final void bindListeners() {
        searchInput.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled; returning searchStock's result tells the
                // editor whether the action was consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    return searchStock();
                }
                return false;
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchStock();
            }
        });
        businessGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int position;
                // Radio ids map to tab positions 0 and 1; any other id is ignored.
                if (checkedId == R.id.rb_buy) {
                    position = 0;
                } else if (checkedId == R.id.rb_sell) {
                    position = 1;
                } else {
                    return;
                }
                onTabSelected(position);
            }
        });
    }

    public final boolean searchStock() {
        // Empty input clears the filter, and one to five characters are refused with a toast.
        // Longer input is trimmed and passed on; setSearchCode then drops it unless it is exactly
        // six characters.
        if (searchInput.getText().toString().length() > 0) {
            if (searchInput.getText().toString().length() < 6) {
                ToastUtils.showShort("请输入完整的六位代码");
                return false;
            }
        }
        ((CompetitiveBidFragment) currentFragment)
                .setSearchCode(searchInput.getText().toString().trim(), true);
        return true;
    }

    public final void switchTab(int position) {
        BaseFragment oldFragment = currentFragment;
        FragmentManager fm = childFragmentManager;
        if (fm == null) {
            return;
        }
        // The search text is handed to the new tab without a reload, so its next load uses the
        // same filter.
        BaseFragment newFragment = findOrCreateFragment(fm, position);
        currentTab = position;
        currentFragment = newFragment;
        ((CompetitiveBidFragment) currentFragment)
                .setSearchCode(searchInput.getText().toString().trim(), false);
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        // The old tab gets beforeHidden before it is hidden. The new tab is added under its tag
        // the first time and simply shown again on later switches.
        if (oldFragment != null) {
            oldFragment.beforeHidden();
            transaction.hide(oldFragment);
        }
        if (!newFragment.isAdded()) {
            String tag = position + String.valueOf(category);
            transaction.add(R.id.main_content, newFragment, tag);
        } else {
            transaction.show(newFragment);
        }
        // show runs on the new tab before the transaction is committed.
        if (currentFragment != null) {
            currentFragment.show();
        }
        transaction.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_complete_report, container, false);
        // The child manager and views are bound before the listeners, since the listeners and
        // updateViewsForCategory use them.
        childFragmentManager = getChildFragmentManager();
        businessGroup = rootView.findViewById(R.id.rg_business);
        buyRadio = rootView.findViewById(R.id.rb_buy);
        sellRadio = rootView.findViewById(R.id.rb_sell);
        searchInput = rootView.findViewById(R.id.et_search);
        searchButton = rootView.findViewById(R.id.btn_search);
        searchLayout = rootView.findViewById(R.id.rl_search);
        tabLayout = rootView.findViewById(R.id.ll_tab);
        bindListeners();
        updateViewsForCategory();
        return rootView;
    }

    @Override
    public void onFragmentChanged(boolean visible) {
        String msg = "onFragmentChanged: " + visible;
        // Only a change to not visible selects currentTab again, which runs switchTab on the same
        // tab.
        if (!visible) {
            onTabSelected(currentTab);
        }
    }
}
