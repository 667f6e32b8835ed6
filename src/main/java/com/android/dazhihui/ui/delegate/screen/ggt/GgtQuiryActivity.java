/*
 * Hosts a Hong Kong Connect query screen and sets up its title bar and content fragment from
 * intent extras. onExtrasLoaded stores the market type and the mark type. createTitleObj uses the
 * mark type to decide whether the header shows a query-style switch icon. OnChildClick flips the
 * shared query style kept in ThemeManager and passes it to the current fragment. createFragment
 * turns the menu index into a fragment whose arguments carry markId and the market type.
 */
package com.android.dazhihui.ui.delegate.screen.ggt;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.core.ThemeManager;
import app.signing.BaseFragment;
import app.trade.protocol.ui.BaseTableFragment;
import app.trade.delegate.main.BaseTradeFragment;
import app.trade.querymenu.PositionFragment;
import app.trade.cancel3.EntrustCancelScreen;
import app.trade.cancel3.SimpleTradeQueryFragment;
import app.util.FeatureSwitches;

public class GgtQuiryActivity extends TradeBaseFragmentActivity {
	public int shSzType; // 市场类型 0 上海 1 深圳

	/**
	 * 标记类型，为1或为2（新版港股通）时标题栏显示查询样式切换图标
	 */
	public int markType2;

	@Override
	public void onExtrasLoaded(Bundle extras) {
		// Bundle.getInt returns 0 for a missing key, so an absent mark type leaves the title
		// without the switch icon.
		shSzType = extras.getInt("sh_sz_type");
		markType2 = extras.getInt("mark_type");
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig title) {
	    // The icon branch runs for mark type 1, or for mark type 2 only when the new-version
	    // switch is on. For example, mark type 2 with the switch off falls through to the plain
	    // flags 40.
	    if (markType2 == 1 || (markType2 == 2 && FeatureSwitches.isSupportGgtVersionNew())) {
	        if (FeatureSwitches.isSupportListSwitch()) {
	            title.flags = 8232;
	        }else {
	            title.flags = 40;
            }
	        // The right icon follows the stored style: card for ORIGINAL and list otherwise.
	        // OnChildClick uses the same mapping after a toggle.
	        queryStyle = ThemeManager.getInstance().getQueryStyle();
	        if (queryStyle == QueryStyle.ORIGINAL) {
	            title.rightDrawable = getResources().getDrawable(R.drawable.card);
            }else {
                title.rightDrawable = getResources().getDrawable(R.drawable.list);
            }
	    }else {
	        title.flags = 40;
		}
		title.titleText = markName;
        title.childClickListener = this;
	}

    @Override
    public boolean OnChildClick(View v) {
        int tag = (Integer) v.getTag();
        if (tag == 0) {
            finish();
        } else if(tag==3) {
            // The new value is 1 minus the current one, so 0 becomes 1 and 1 becomes 0. Reading it
            // back from ThemeManager keeps the field equal to what was stored.
            ThemeManager.getInstance().setQueryStyle(1-queryStyle.getValue());
            queryStyle = ThemeManager.getInstance().getQueryStyle();
            if (queryStyle == QueryStyle.ORIGINAL) {
                header.setRightImage(getResources().getDrawable(R.drawable.card));
            }else {
                header.setRightImage(getResources().getDrawable(R.drawable.list));
            }
            // Only table fragments and PositionFragment receive the new style. Other fragment
            // types are not told about the change.
            if (currentFragment != null && currentFragment instanceof BaseTableFragment) {
                ((BaseTableFragment) currentFragment).setQueryStyle(queryStyle);
            }else {
                if (currentFragment != null && currentFragment instanceof PositionFragment) {
                    ((PositionFragment) currentFragment).applyQueryStyle(queryStyle);
                }
            }
        }
        return false;
    }
	@Override
	public BaseFragment createFragment(int menuIndex) {
		BaseTradeFragment fragment = null;
		switch (menuIndex) {
		// For the vote and behaviour result titles, as for any other title, index 1 yields an
		// EntrustCancelScreen with category markId, markName as "title" and the market type.
		case 1:
			// 查询
			if (markName.equals(getResources().getString(
					R.string.SH_AND_HK_VOTE_RESULT_TODAY))
					|| markName.equals(getResources().getString(
							R.string.SH_AND_HK_VOTE_RESULT_DEADLINE))
					|| markName.equals(getResources().getString(
							R.string.SH_AND_HK_VOTE_RESULT_TODAY_HISTORY))
					|| markName.equals(getResources().getString(
							R.string.SH_AND_HK_VOTE_RESULT_DEADLINE_HISTORY))
					|| markName.equals(getResources().getString(
							R.string.SH_AND_HK_BEHAVIOR_RESULT))
					|| markName.equals(getResources().getString(
							R.string.SH_AND_HK_BEHAVIOR_RESULT_HISTORY))
					// 还有行权预申报撤单
					|| markName
							.equals(getResources().getString(
									R.string.SH_AND_HK_BEHAVIOR_CANCEL))) {
				fragment = new EntrustCancelScreen();
				Bundle bundle = new Bundle();
				bundle.putInt("category", markId);
				bundle.putString("title", markName);
				bundle.putInt("sh_sz_type", shSzType);
				fragment.setArguments(bundle);
			} else {
				fragment = new EntrustCancelScreen();
				Bundle bundle = new Bundle();
				bundle.putInt("category", markId);
				bundle.putString("title", markName);
				bundle.putInt("sh_sz_type", shSzType);
				fragment.setArguments(bundle);
			}
			break;
		case 2:
            // The new-version switch chooses PositionFragment over SimpleTradeQueryFragment. In
            // both cases the arguments carry no title.
            if(FeatureSwitches.isSupportGgtVersionNew()){
                fragment = new PositionFragment();
            }else{
                fragment = new SimpleTradeQueryFragment();
            }
			Bundle bundle = new Bundle();
			bundle.putInt("category", markId);
			bundle.putInt("sh_sz_type", shSzType);
			fragment.setArguments(bundle);
			break;
		// Any other index leaves fragment null, and null is returned.
		default:
			break;
		}
		return fragment;
	}
}
