/*
 * Hosts two child list pages, one per trading direction, and swaps between them when the radio
 * group changes. Selecting a tab finds or builds the child by a tag made of index plus category,
 * passes it the current code and number inputs, and applies a sort order. It then shows the child
 * in a fragment transaction while hiding the previous one, and rewrites the coloured tip line. The
 * search inputs and button push query codes into the visible child, and the sort label cycles that
 * child's sort type. The category argument, read before the views exist, decides which inputs,
 * button labels and sort control take effect.
 */
package app.trade.deal;

import android.graphics.Color;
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
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentTransaction;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.util.SortUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;

import app.common.DensityUtil2;
import app.signing.BaseFragment;
import app.trade.delegate.main.BaseTradeFragment;
import app.util.FeatureSwitches;

public class DealReplyContainerFragment extends BaseTradeFragment {
    /**
     * Read from the arguments in readArguments before onCreateView uses it; every layout and text
     * branch below keys off this value.
     */
    private int category;
    /**
     * Index of the shown child: 0 for the buy button, 1 for the sell button. It also picks the
     * default sort direction in changeSortType and applySortType.
     */
    private int tabIndex = 0;

    /**
     * Child currently shown; doSearch, the sort click and applySortType all cast it to
     * DealReplyFragment.
     */
    private BaseFragment currentFragment;
    private FragmentManager childFragmentManager;
    private RadioGroup businessGroup;
    private RadioButton buyButton;
    private RadioButton sellButton;
    private EditText searchCodeInput;
    private Button searchButton;
    private EditText numInput;
    private TextView tipsView;
    private TextView sortView;

    private View rootView;

    @Override
    public void readArguments() {
        super.readArguments();

        Bundle args = getArguments();
        if (args != null) {
            // The default 22170 applies only when a bundle exists without the key; with no bundle
            // the field stays 0 and no category branch below matches.
            category = args.getInt("category", 22170);
        }
    }

    /**
     * Index 0 and 1 each store business_type equal to the index, plus the category. Any other
     * index leaves the bundle empty, so the child reads its own defaults.
     */
    private BaseFragment createFragment(int index) {
        DealReplyFragment fragment = new DealReplyFragment();

        Bundle args = new Bundle();
        switch (index) {
            case 0: {
                args.putInt("business_type", 0);
                args.putInt("category", category);
                break;
            }
            case 1: {
                args.putInt("business_type", 1);
                args.putInt("category", category);
                break;
            }
        }
        fragment.setArguments(args);

        return fragment;
    }

    private BaseFragment findOrCreateFragment(FragmentManager manager, int index) {
        // int plus String concatenates, so index 1 with category 22186 gives the tag "122186".
        // switchTab adds new children under this same tag, which is what lets a later call find
        // them again instead of building a duplicate.
        final String tag = index + String.valueOf(category);
        BaseFragment fragment = (BaseFragment) manager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = createFragment(index);
        }

        return fragment;
    }

    /**
     * The tab switch runs first, then the tip is rebuilt. Each SpanUtils colour call applies to
     * the text appended just before it, so only the middle phrase is red and the action label is
     * black. Categories not listed leave the tip text as it was.
     */
    public void onTabSelected(int index) {
        switchTab(index);
        switch (category) {
            case 22186: {
                String actionLabel = index != 0 ? "买入成交回复" : "卖出成交回复";
                SpanUtils.with(tipsView).append("该页为对手方")
                        .append(index != 0 ? "卖出报价" : "买入报价")
                        .setForegroundColor(Color.RED).append("信息，您可以进行").append(actionLabel).setForegroundColor(Color.BLACK).create();
                break;
            }
            case 22188: {
                String actionLabel = index == 0 ? "卖出报价" : "买入报价";
                SpanUtils.with(tipsView).append("该页面为")
                        .append(index == 0 ? "买入询价" : "卖出询价")
                        .setForegroundColor(Color.RED).append("信息，您可以进行").append(actionLabel).setForegroundColor(Color.BLACK).create();
                break;
            }
            case 22190: {
                String actionLabel = index != 0 ? "买入成交回复" : "卖出成交回复";
                SpanUtils.with(tipsView).append("该页为")
                        .append(index != 0 ? "卖出报价" : "买入报价")
                        .setForegroundColor(Color.RED).append("信息，您可以进行").append(actionLabel).setForegroundColor(Color.BLACK).create();
                break;
            }
            case 22184: {
                String actionLabel = index != 0 ? "买入成交回复" : "卖出成交回复";
                SpanUtils.with(tipsView).append("该页为对手方")
                        .append(index != 0 ? "卖出报价" : "买入报价")
                        .setForegroundColor(Color.RED).append("信息，您可以进行").append(actionLabel).setForegroundColor(Color.BLACK).create();
                break;
            }
        }
    }

    /**
     * For 22184 and 22188 the sort label is never hidden or shown here, so it keeps whatever
     * visibility the layout gives it.
     */
    private void hideSortView() {
        if (category != 22184 && category != 22188) {
            sortView.setVisibility(View.GONE);
        }
    }

    /**
     * Only 22184 gets the short labels with extra padding; 22188 and unknown categories keep the
     * layout's button text.
     */
    private void updateButtonText() {
        if (category == 22184) {
            buyButton.setText("买入");
            sellButton.setText("卖出");
            buyButton.setPadding(DensityUtil2.dpToPx(18.0F), DensityUtil2.dpToPx(4.0F), DensityUtil2.dpToPx(18.0F), DensityUtil2.dpToPx(4.0F));
            sellButton.setPadding(DensityUtil2.dpToPx(18.0F), DensityUtil2.dpToPx(4.0F), DensityUtil2.dpToPx(18.0F), DensityUtil2.dpToPx(4.0F));
        } else if (category == 22186 || category == 22190) {
            buyButton.setText("买入报价");
            sellButton.setText("卖出报价");
        }
    }

    private void bindListeners() {
        // Both text fields search only on the keyboard's search action. Returning doSearch's
        // result consumes the action only when the search actually ran.
        searchCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int action, KeyEvent event) {
                if (action == EditorInfo.IME_ACTION_SEARCH) {
                    return doSearch();
                }
                return false;
            }
        });
        numInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int action, KeyEvent event) {
                if (action == EditorInfo.IME_ACTION_SEARCH) {
                    return doSearch();
                }
                return false;
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch();
            }
        });
        // Maps the two radio ids to tab indexes 0 and 1; any other checked id is ignored.
        businessGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_buy) {
                    onTabSelected(0);
                } else if (checkedId == R.id.rb_sell) {
                    onTabSelected(1);
                }
            }
        });
        // Passes reload true, so each click refetches the list in the new order.
        sortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSortType(currentFragment, true);
            }
        });
    }

    /**
     * A code of 1 to 5 characters is rejected with a toast. An empty code or one of six or more
     * characters goes through.
     */
    private boolean doSearch() {
        if (searchCodeInput.getText().toString().length() > 0
                && searchCodeInput.getText().toString().length() < 6) {
            ToastUtils.showShort("请输入完整的六位代码");
            return false;
        }
        // With both fields empty, the sort label is hidden first, so applySortType sees GONE and
        // resets the child to NORMAL without reloading. setQueryCodes then does the single reload.
        if (numInput.getText().length() == 0 && searchCodeInput.getText().length() == 0) {
            hideSortView();
            applySortType(currentFragment, false);
            ((DealReplyFragment) currentFragment).setQueryCodes(searchCodeInput.getText().toString().trim(), numInput.getText().toString(), true);
        } else {
            ((DealReplyFragment) currentFragment).setQueryCodes(searchCodeInput.getText().toString().trim(), numInput.getText().toString(), true);
            // On this path the reload is sent first; afterwards the label is shown and
            // applySortType turns a NORMAL order into the tab default without another reload.
            showSortView();
            applySortType(currentFragment, false);
        }
        return true;
    }

    private void updateSortIcon(SortUtils.SortType type) {
        // Only DOWN marks the label selected; UP and NORMAL both show it unselected.
        sortView.setSelected(type == SortUtils.SortType.DOWN);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_deal_reply, container, false);
        // Stored here; switchTab returns early until this is set, so a tab can only switch after
        // the view exists.
        childFragmentManager = getChildFragmentManager();

        businessGroup = rootView.findViewById(R.id.rg_business);
        buyButton = rootView.findViewById(R.id.rb_buy);
        sellButton = rootView.findViewById(R.id.rb_sell);
        searchCodeInput = rootView.findViewById(R.id.et_search);
        searchButton = rootView.findViewById(R.id.btn_search);
        numInput = rootView.findViewById(R.id.et_num);
        tipsView = rootView.findViewById(R.id.tv_tips);
        sortView = rootView.findViewById(R.id.tv_sort);

        // Only 22184 uses the number field. Under flag 8661 its code field is hidden as well,
        // leaving the number as the only filter.
        if (category == 22184) {
            numInput.setVisibility(View.VISIBLE);
            if (FeatureSwitches.getFlag() == 8661) {
                searchCodeInput.setVisibility(View.GONE);
            }
        } else {
            numInput.setVisibility(View.GONE);
        }

        // Nothing here selects a tab. The first child appears only once onTabSelected runs, either
        // from the radio listener or from onFragmentChanged.
        bindListeners();
        updateButtonText();

        return rootView;
    }

    @Override
    public void onFragmentChanged(boolean isVisible) {
        if (!isVisible) {
            onTabSelected(tabIndex);
        }
    }

    private void switchTab(int index) {
        // Captured before currentFragment is reassigned so the old page can still be hidden in the
        // same transaction.
        BaseFragment lastFragment = currentFragment;

        if (childFragmentManager == null) {
            return;
        }

        BaseFragment newFragment = findOrCreateFragment(childFragmentManager, index);
        tabIndex = index;
        currentFragment = newFragment;
        ((DealReplyFragment) currentFragment).setQueryCodes(searchCodeInput.getText().toString().trim(), numInput.getText().toString(), false);
        applySortType(this.currentFragment, false);

        final FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
        if (lastFragment != null) {
            lastFragment.beforeHidden();
            fragmentTransaction.hide(lastFragment);
        }
        if (!newFragment.isAdded()) {
            // The tag must match the one built in findOrCreateFragment, or later lookups would
            // miss this child and add another.
            fragmentTransaction.add(R.id.main_content, newFragment, index + String.valueOf(category));
        } else {
            fragmentTransaction.show(newFragment);
        }

        if (currentFragment != null) {
            currentFragment.show();
        }
        fragmentTransaction.commit();
    }

    private void showSortView() {
        if (category != 22184 && category != 22188) {
            sortView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On tab 0 the cycle is NORMAL to DOWN, then DOWN and UP alternate. On tab 1 NORMAL goes to
     * UP, then UP and DOWN alternate. For example, two clicks on tab 1 give UP and then DOWN.
     */
    private void changeSortType(BaseFragment fragment, boolean reload) {
        final DealReplyFragment dealReplyFragment = (DealReplyFragment) fragment;
        SortUtils.SortType type = dealReplyFragment.getSortType();
        SortUtils.SortType after = null;

        if (tabIndex == 0) {
            if (type == SortUtils.SortType.NORMAL) {
                after = SortUtils.SortType.DOWN;
            } else if (type == SortUtils.SortType.UP) {
                after = SortUtils.SortType.DOWN;
            } else if (type == SortUtils.SortType.DOWN) {
                after = SortUtils.SortType.UP;
            }
        } else {
            if (type == SortUtils.SortType.NORMAL) {
                after = SortUtils.SortType.UP;
            } else if (type == SortUtils.SortType.UP) {
                after = SortUtils.SortType.DOWN;
            } else if (type == SortUtils.SortType.DOWN) {
                after = SortUtils.SortType.UP;
            }
        }

        dealReplyFragment.setSortType(after, reload);
        updateSortIcon(after);
    }

    /**
     * The label's visibility decides the mode. A hidden label forces NORMAL and leaves the icon
     * untouched. A visible one keeps UP or DOWN and replaces NORMAL with the tab default: DOWN for
     * 0, UP for 1.
     */
    private void applySortType(BaseFragment fragment, boolean reload) {
        if (sortView.getVisibility() == View.GONE) {
            ((DealReplyFragment) fragment).setSortType(SortUtils.SortType.NORMAL, reload);
        } else {
            final DealReplyFragment dealReplyFragment = (DealReplyFragment) fragment;
            SortUtils.SortType type = dealReplyFragment.getSortType();

            if (type == SortUtils.SortType.NORMAL) {
                type = tabIndex == 0 ? SortUtils.SortType.DOWN : SortUtils.SortType.UP;
            }
            dealReplyFragment.setSortType(type, reload);
            updateSortIcon(type);
        }
    }
}
