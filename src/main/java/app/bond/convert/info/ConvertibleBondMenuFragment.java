/*
 * Shows a bar of up to three text menu items, with labels from a string array chosen by
 * TradeConfig.accountType, and swaps child fragments in R.id.trade_content when an item is tapped.
 * onCreateView finds the views, attaches the click listener and calls initMenu, which picks the
 * default item and runs switchTab. A tap maps the item's label to a numeric tab code through
 * selectMenu and then calls switchTab. switchTab reuses the child whose tag is that code or builds
 * one with createMenuFragment, hides the previous child, and adds or shows the new one. The shared
 * currentIndex is written by selectMenu and read by switchTab and updateMenuView, so selectMenu
 * must run before switchTab.
 */
package app.bond.convert.info;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentTransaction;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;

import app.signing.BaseFragment;
import app.trade.delegate.main.BaseTradeFragment;
import app.tip.notice.NewStockHistoryFragment;
import app.tip.notice.RiskTips;
import app.tip.notice.RiskTipsFragment;
import app.trade.protocol.TradeConfig;
import app.util.FeatureSwitches;

/**
 * 可转债-申购
 */

public class ConvertibleBondMenuFragment extends BaseTradeFragment
{
    /**
     * 当前选中项的下标
     */
    private int currentIndex = 0;
    /**文本menu*/
    private TextView menuTextViews[];
    /**菜单栏*/
    private View menuLayout;
    /**标题名*/
    private String menuNames[];
    /**FragmentManager管理器*/
    private FragmentManager fragmentManager;
    /**当前显示页面*/
    private BaseFragment currentFragment;
    /**
     * Tab code shown by the previous switchTab. When addToBackStack is true, a larger lastIndex
     * picks the right-slide animations and a smaller or equal one picks the left-slide animations.
     */
    private int lastIndex;//切换fragment时的动画
    /**
     * onCreateView has already shown the first child through initMenu, so the onResume that
     * follows skips one show() call; onResume clears the flag again.
     */
    private boolean skipResumeShow = false;// onCreateView中已显示初始页面，onResume时跳过一次

    /**
     * 菜单点击
     */
    private class MenuClickListener implements OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            // Each view passes its label, not its position, to selectMenu, so the tab code comes
            // from the text. For example, a first view showing the ConvertibleBondMenu_KZZSG
            // string selects code 0.
            if(v.getId() == R.id.tv_xgsg)
            {
                selectMenu(menuTextViews[0].getText().toString());
            }
            else if(v.getId() == R.id.tv_zqcx)
            {
                selectMenu(menuTextViews[1].getText().toString());
            }
            else if(v.getId() == R.id.tv_zqfq)
            {
                selectMenu(menuTextViews[2].getText().toString());
            }

            // Runs even when selectMenu returned early because the tapped item was already
            // current, so the current child is shown again.
            switchTab(currentIndex, false);
        }

    }
    /**
     * 初始化
     */
    private void initViews(View rootView)
    {
        menuLayout = rootView.findViewById(R.id.ll_festmenu);

        // Fixed at three slots; updateMenuView hides every slot past the length of menuNames.
        menuTextViews = new TextView[3];
        menuTextViews[0] = (TextView) rootView.findViewById(R.id.tv_xgsg);
        menuTextViews[1] = (TextView) rootView.findViewById(R.id.tv_zqcx);
        menuTextViews[2] = (TextView) rootView.findViewById(R.id.tv_zqfq);
    }
    /**
     * Looks up an existing child by the tag switchTab gives it, which is the code as a string (for
     * example "2" for code 2). A child added earlier is reused and only a missing one is created.
     */
    private BaseFragment getFragment(FragmentManager fragmentManager, int index)
    {
        BaseFragment fragment = null;
        int type = index;
        fragment = (BaseFragment) fragmentManager.findFragmentByTag("" + type);
        if(fragment == null)
            fragment = createMenuFragment(type);

        return fragment;
    }
    /**
     * Maps a tab code to a new child. Codes 0 and 3 share RiskTips.createProvider(). Codes 1, 2
     * and 8 build a RiskTipsFragment with "type" 8192 and a "category" picked by accountType. Code
     * 7 gives ConvertibleBondOtherMenuFragment, and any other code leaves the result null.
     */
    private BaseFragment createMenuFragment(int menuType)
    {
        BaseFragment fragment = null;
        switch(menuType)
        {
            case 0:
            case 3:
                fragment = RiskTips.createProvider();
                break;
            case 1:
                // Code 1 gives a RiskTipsFragment only when FeatureSwitches.getFlag() returns
                // 8635; otherwise it gives NewStockHistoryFragment.
                if (FeatureSwitches.getFlag() == 8635) {
                    if (TradeConfig.accountType == 0) {
                        fragment = new RiskTipsFragment();
                        Bundle tipsBundle = new Bundle();
                        tipsBundle.putInt("type", 8192);
                        tipsBundle.putInt("category", 12024);
                        fragment.setArguments(tipsBundle);
                    } else {
                        fragment = new RiskTipsFragment();
                        Bundle tipsBundle = new Bundle();
                        tipsBundle.putInt("type", 8192);
                        tipsBundle.putInt("category", 12522);
                        fragment.setArguments(tipsBundle);
                    }
                }else {
                    fragment = new NewStockHistoryFragment();
                }
                break;
            case 2:
                // Any accountType other than 0 takes the else branch; for example, accountType 1
                // gets category 12510 here.
                if (TradeConfig.accountType == 0) {
                    fragment = new RiskTipsFragment();
                    Bundle tipsBundle = new Bundle();
                    tipsBundle.putInt("type", 8192);
                    tipsBundle.putInt("category", 11148);
                    fragment.setArguments(tipsBundle);
                } else {
                    fragment = new RiskTipsFragment();
                    Bundle tipsBundle = new Bundle();
                    tipsBundle.putInt("type", 8192);
                    tipsBundle.putInt("category", 12510);
                    fragment.setArguments(tipsBundle);
                }
                break;

            case 7:
                fragment = new ConvertibleBondOtherMenuFragment();

                break;

            case 8:
				if (TradeConfig.accountType == 0) {
					fragment = new RiskTipsFragment();
					Bundle tipsBundle = new Bundle();
					tipsBundle.putInt("type", 8192);
					tipsBundle.putInt("category", 12556);
					fragment.setArguments(tipsBundle);
				} else {
					fragment = new RiskTipsFragment();
					Bundle tipsBundle = new Bundle();
					tipsBundle.putInt("type", 8192);
					tipsBundle.putInt("category", 12558);
					fragment.setArguments(tipsBundle);
				}
                break;
        }
        
        return fragment;
    }
    /**
     * 页面切换
     */
    private void switchTab(int index, boolean addToBackStack)
    {
        // currentIndex and the menu colours are updated before the fragmentManager check, so the
        // highlight changes even when no transaction is made.
        currentIndex = index;
        updateMenuView();
        FragmentTransaction fragmentTransaction = null;
        // Holds the outgoing child before currentFragment is overwritten, so it can be hidden in
        // the same transaction.
        BaseFragment hideFragment = currentFragment;
        if(fragmentManager == null)
        {
            return;
        }
        BaseFragment selFragment = getFragment(fragmentManager, index);
        currentFragment = selFragment;
        fragmentTransaction = fragmentManager.beginTransaction();
        if(addToBackStack)
        {
            if(lastIndex > index)
                fragmentTransaction.setCustomAnimations(R.anim.slide_right_enter, R.anim.slide_right_exit);
            else
                fragmentTransaction.setCustomAnimations(R.anim.slide_left_enter, R.anim.slide_left_exit);
        }
        // The outgoing child gets beforeHidden() and is then hidden, not removed, so its instance
        // and tag stay available when its tab is chosen again.
        if(hideFragment != null)
        {
            hideFragment.beforeHidden();
            fragmentTransaction.hide(hideFragment);
        }
        // The first visit adds the child under the code tag that getFragment searches for; later
        // visits only show it.
        if(!selFragment.isAdded())
        {
            fragmentTransaction.add(R.id.trade_content, selFragment, "" + index);
        }
        else
        {
            fragmentTransaction.show(selFragment);
        }
        lastIndex = index;
        // show() is called on the child before the transaction is committed at the end of this
        // method.
        if(currentFragment != null)
        {
            currentFragment.show();
        }
        // ------------------设置不同页面标题中的账户切换控件是否显示------------------begin------------
        if(currentFragment instanceof BatchSubscribeFragment)
        {
            ((TradeBaseFragmentActivity) getActivity())
                    .getHeader()
                    .setMoreImage(
                            getResources().getDrawable(R.drawable.zhanghu));
        }
        else
        {
            ((TradeBaseFragmentActivity) getActivity()).getHeader().setMoreImage(null);
        }
        // ------------------设置不同页面标题中的账户切换控件是否显示------------------end------------
        fragmentTransaction.commit();
    }
    /**
     * 初始化目录表格
     */
    private void initMenu()
    {
        // Uses the activity's support FragmentManager, so the "0", "1" … tags share the
        // activity-wide fragment namespace.
        fragmentManager = getActivity().getSupportFragmentManager();

        // Only accountType 0 or 1 loads a label array here.
        if(TradeConfig.accountType == 0)// 现金账户
        {
            menuNames = getResources().getStringArray(R.array.ConvertibleBondMenu);
        }
        else if(TradeConfig.accountType == 1)//融资融券账户
        {
            menuNames = getResources().getStringArray(R.array.MarginConvertibleBondMenu);
        }

        // With a single label the menu bar is hidden and only the content area remains.
        if(menuNames.length == 1)
        {
            menuLayout.setVisibility(View.GONE);
        }
        // currentIndex starts at 0. If the first label is the KZZSG string, selectMenu returns
        // early and code 0 stays; any other first label moves currentIndex to its mapped code.
        selectMenu(menuNames[0]);//默认选中第一项
        switchTab(currentIndex, false);
    }
    /**
     * 标题点击选中判断
     */
    private void selectMenu(String name)
    {
    	
        // Compares the label with resource strings and sets the matching fixed code (0, 1, 2, 3,
        // 4, 6, 7 or 8); no label maps to 5. An unknown label leaves currentIndex unchanged, and a
        // label that is already current returns with the same result.
        if(name.equals(getResources().getString(R.string.ConvertibleBondMenu_KZZSG)))
        {
            if(currentIndex == 0)
                return;
            currentIndex = 0;
        }
        else if(name.equals(getResources().getString(R.string.ConvertibleBondMenu_ZQCX)))
        {
            if(currentIndex == 1)
                return;
            currentIndex = 1;
        }else if(name.equals(getResources().getString(R.string.ConvertibleBondMenu_PHCX)))
        {
        	if(currentIndex == 2)
        		return;
        	currentIndex = 2;
        }
        else if(name.equals(getResources().getString(R.string.ConvertibleBondMenu_onekey)))
        {
            if(currentIndex == 3)
                return;
            currentIndex = 3;
        }else if(name.equals(getResources().getString(R.string.ConvertibleBondMenu_RGXX)))
        {
            if(currentIndex == 4)
                return;
            currentIndex = 4;
        }
        else if(name.equals(getResources().getString(R.string.ConvertibleBondMenu_YXJ)))
        {
        	if(currentIndex == 6)
        		return;
        	currentIndex = 6;
        }else if((name.equals(getResources().getString(R.string.NewStockMenu_Other)))){
            if(currentIndex == 7)
                return;
            currentIndex = 7;
        }else if((name.equals(getResources().getString(R.string.ConvertibleBondMenu_PSQYCX)))){
            if(currentIndex == 8)
                return;
            currentIndex = 8;
        }
    }
    public BaseFragment getCurrentFragment()
    {
        return currentFragment;
    }
    
    /**
     * 更新目录
     */
    public void updateMenuView()
    {
        // Reloads the label array on every refresh, so the current accountType decides which
        // labels appear.
        if(TradeConfig.accountType == 0)// 現金賬戶
        {
            menuNames = getResources().getStringArray(R.array.ConvertibleBondMenu);
        }
        else if(TradeConfig.accountType == 1)// 融资融券账户
        {
            menuNames = getResources().getStringArray(R.array.MarginConvertibleBondMenu);
        }
        // Turns the code back into a label and then into that label's position in menuNames,
        // because codes and positions differ. For example, code 7 is highlighted at whatever
        // position holds NewStockMenu_Other.
        String menuTitle = getMenuTitle(currentIndex);
        int index = indexOfMenuName(menuTitle);
        // When the current label is not in the array, no view is changed.
        if(index != -1)
        {
            for(int i = 0; i < menuTextViews.length; i++)
            {
                // Views inside the array's length get their label in black, and the selected
                // position turns blue (0xff3572f1); the remaining views are set GONE.
                if(i < menuNames.length)
                {
                menuTextViews[i].setText(menuNames[i]);
                menuTextViews[i].setTextColor(Color.BLACK);
                  if(index == i)
                  {
                    menuTextViews[i].setTextColor(0xff3572f1);
                  }
                  continue;
                }
                menuTextViews[i].setVisibility(View.GONE);
            }
        }
    }
    /**
     * 根据下标获取菜单标题
     */
    private String getMenuTitle(int id)
    {
    	// Codes without a case, such as 5, fall back to the KZZSG label.
    	String menuTitle = getResources().getString(R.string.ConvertibleBondMenu_KZZSG);
        switch(id)
        {
            case 0:
            	menuTitle = getResources().getString(R.string.ConvertibleBondMenu_KZZSG);
                break;
            case 1:
            	menuTitle = getResources().getString(R.string.ConvertibleBondMenu_ZQCX);
                break;
            case 2:
            	menuTitle = getResources().getString(R.string.ConvertibleBondMenu_PHCX);
                break;
            case 3:
                menuTitle = getResources().getString(R.string.ConvertibleBondMenu_onekey);
                break;
            case 4:
                menuTitle = getResources().getString(R.string.ConvertibleBondMenu_RGXX);
                break;
            case 6:
            	menuTitle = getResources().getString(R.string.ConvertibleBondMenu_YXJ);
            	break;
            case 7:
                menuTitle = getResources().getString(R.string.NewStockMenu_Other);
                break;
            case 8:
                menuTitle = getResources().getString(R.string.ConvertibleBondMenu_PSQYCX);
                break;
        }
        return menuTitle;
    }
    
    /**
     * Linear search where the first equal label wins; returns -1 when the title is absent.
     */
    private int indexOfMenuName(String menuTitle)
    {
        int index = -1;
        for(int i = 0; i < menuNames.length; i++)
        {
            if(menuTitle.equals(menuNames[i]))
            {
                index = i;
                break;
            }
        }
        return index;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.trade_newstock_layout, container, false);
        initViews(rootView);
        bindClickListeners();
        initMenu();
        // Set after initMenu has already shown the first child; see onResume.
        skipResumeShow = true;
        return rootView;
    }
    @Override
    public void onResume()
    {
        super.onResume();
        
        // Re-shows the current child only while this fragment is not hidden, not right after
        // onCreateView, and only when TradeConfig.isShowEnabled() is true.
        if(!isHidden() && !skipResumeShow)
        {
            if(currentFragment != null && TradeConfig.isShowEnabled()){
                currentFragment.show();
            }
        }
        skipResumeShow = false;
    }

    @Override
    public void show()
    {
        // Passes show() down to the visible child under the same isShowEnabled gate as onResume.
        super.show();

        if (currentFragment != null && TradeConfig.isShowEnabled()) {
            currentFragment.show();
        }
    }

    /**
     * One shared listener for all three views; menuTextViews must already be filled by initViews.
     */
    private void bindClickListeners()
    {
        OnClickListener menuClick = new MenuClickListener();
        for(int i = 0; i < menuTextViews.length; i++)
        {
            menuTextViews[i].setOnClickListener(menuClick);
        }
    }
}
