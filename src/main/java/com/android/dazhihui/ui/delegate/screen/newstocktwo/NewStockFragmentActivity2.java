/*
 * Hosts one trade query page for new stocks and handles the buttons in its header. createFragment
 * turns a page code into a fragment: 4353 and 4354 give RiskTipsFragment pages with a category
 * chosen by trade type when the feature flag is 8635, and otherwise a rank or history page.
 * createTitleObj sets the header style, icons and title and registers this activity as the click
 * listener, so OnChildClick later receives the button taps. Toggling the list/card style writes it
 * to ThemeManager first and then reads it back, and both the header icon and the current fragment
 * take that stored value.
 */
package com.android.dazhihui.ui.delegate.screen.newstocktwo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.core.ThemeManager;
import app.fund.history.NewStockHistoryPage;
import app.fund.history.NewStockRankFragment;
import app.signing.BaseFragment;
import app.tip.notice.RiskTipsFragment;
import app.trade.delegate.main.BaseTradeFragment;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.ui.listener.DataRefreshListener;
import app.trade.protocol.ui.listener.OnQueryListener;
import app.util.FeatureSwitches;

public class NewStockFragmentActivity2 extends TradeBaseFragmentActivity {

    @Override
    public boolean OnChildClick(View v) {
        // The header tag says which button was hit: 0 closes, 2 toggles the list/card style, 3
        // reloads the current query, and other tags are ignored.
        int id = (Integer) v.getTag();
        // 返回按钮
        if (id == 0) {
            finish();
        }
        // 切换按钮
        else if (id == 2) {
            // For style values 0 and 1 this flips between them, for example 0 becomes 1.
            ThemeManager.getInstance().setQueryStyleIndex(1 - queryStyle.getValue());
            queryStyle = ThemeManager.getInstance().getQueryStyle();
            // 界面按钮一直切换这个style，参数是取反的
            if (queryStyle == QueryStyle.ORIGINAL) {
                header.setMoreImage(getResources().getDrawable(R.drawable.card));
            } else {
                header.setMoreImage(getResources().getDrawable(R.drawable.list));
            }
            // Only fragments that implement DataRefreshListener learn the new style; others keep
            // their old layout until they rebuild.
            if (currentFragment != null && (currentFragment instanceof DataRefreshListener)) {
                DataRefreshListener refreshListener = (DataRefreshListener) currentFragment;
                refreshListener.setQueryStyle(queryStyle);
            }
        } else if (id == 3) {
            if (currentFragment != null && currentFragment instanceof OnQueryListener) {
                OnQueryListener listener = (OnQueryListener) currentFragment;
                listener.refreshQuery();
            }
        }

        // Always returns false, for every tag.
        return false;
    }

    @Override
    public BaseFragment createFragment(int last) {
        Bundle b = getIntent().getExtras();
        boolean filter = false;
        if (b != null) {
            // The "filter" flag from the intent is copied into every fragment built below, and
            // defaults to false.
            filter = b.getBoolean("filter", false);
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("filter", filter);
        BaseTradeFragment fragment = null;
        // Any code other than 4353 or 4354 leaves fragment null, and null is returned.
        switch (last) {
            case 4353:
                if (FeatureSwitches.getFlag() == 8635) {
                    if (TradeConfig.tradeType == 0) {
                        fragment = new RiskTipsFragment();
                        bundle.putInt("category", 11148);
                        fragment.setArguments(bundle);
                    } else {
                        fragment = new RiskTipsFragment();
                        bundle.putInt("category", 12510);
                        fragment.setArguments(bundle);
                    }
                } else {
                    fragment = new NewStockRankFragment();
                    if (b != null) {
                        // Forwards the caller's "type", or -1 when the key is missing; without
                        // extras no "type" key is added.
                        bundle.putInt("type", b.getInt("type", -1));
                    }
                    fragment.setArguments(bundle);
                }
                break;
            case 4354:
                if (FeatureSwitches.getFlag() == 8635) {
                    if (TradeConfig.tradeType == 0) {
                        fragment = new RiskTipsFragment();
                        bundle.putInt("category", 12024);
                        fragment.setArguments(bundle);
                    } else {
                        fragment = new RiskTipsFragment();
                        bundle.putInt("category", 12522);
                        fragment.setArguments(bundle);
                    }
                } else {
                    fragment = new NewStockHistoryPage();
                    fragment.setArguments(bundle);
                }
                break;
        }
        return fragment;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        // The header style number depends on whether list switching is supported and, if so, on
        // whether the flag is 8679.
        if (FeatureSwitches.isSupportListSwitch()) {
            if (FeatureSwitches.getFlag() == 8679) {
                config.STYLE_IDS = 6184;
            } else {
                config.STYLE_IDS = 10280;
            }
        } else {
            config.STYLE_IDS = 8232;
        }
        config.refreshIcon = getResources().getDrawable(R.drawable.icon_refresh);
        ThemeManager manager = ThemeManager.getInstance();
        // Sets the shared queryStyle before OnChildClick can use it, so the first toggle flips
        // from the stored style.
        queryStyle = manager.getQueryStyle();
        if (queryStyle == QueryStyle.ORIGINAL) {
            config.moreIcon = getResources().getDrawable(R.drawable.card);
        } else {
            config.moreIcon = getResources().getDrawable(R.drawable.list);
        }
        // markName is compared with equals, so it must not be null when the header is built.
        if (markName.equals(getResources().getString(R.string.TradeQueryMenu_ZQ)) && FeatureSwitches.getFlag() == 8661) {
            config.title = "中签及缴款查询";
        } else {
            config.title = markName;
        }
        config.listener = this;
    }

}
