/*
 * Builds the pages of a tabbed special-trade screen from the special_trade titles and refreshes or
 * clears entrust pages when their tab becomes current. createFragments adds one page per
 * recognized title in array order. onIndexChanged finds the selected title through
 * getSelectedTitle, which indexes the same title array by the base class's current index, then
 * acts on the shown page by its type.
 */
package app.margin.contract;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.android.dazhihui.R;

import app.trade.protocol.ui.TabBaseFragment;
import trade.entrust.list.EntrustContainerFragment;

import java.util.ArrayList;

public class SpecialTradeFragment extends TabBaseFragment {
    @Override
    public int getTitlesResId() { return R.array.special_trade; }

    /**
     * Only delegates, so the starting tab is whatever the base class picks.
     */
    @Override
    public int getInitialIndex() {
        return super.getInitialIndex();
    }

    @Override
    public void createFragments(ArrayList<Fragment> arrayList) {
        Resources r = getResources();
        for (String title : this.loadTitles()){
            Bundle args = new Bundle();
            // Both EntrustContainerFragment branches fill their own extra bundle and leave args
            // unused; type 3 also sets CHOICE_TYPE, type 4 does not.
            if (title.equals(r.getString(R.string.special_trade_sell))) {
                Fragment fr = new EntrustContainerFragment();
                Bundle extra = new Bundle();
                extra.putInt("type", 3);
                extra.putBoolean("CHOICE_TYPE", true);
                extra.putBoolean("special_flag",true);
                fr.setArguments(extra);
                arrayList.add(fr);
            } else if (title.equals(r.getString(R.string.direct_entrust))) {
                // The only branch that passes a category, the special flag and a type together.
                Fragment fr = new MarginEntrustFragment();
                args.putInt("category", 12370);
                args.putBoolean("special_flag",true);
                args.putInt("type", 1);
                fr.setArguments(args);
                arrayList.add(fr);
            } else if (title.equals(r.getString(R.string.buy_sell))){
                Fragment fr = new EntrustContainerFragment();
                Bundle extra = new Bundle();
                extra.putInt("type", 4);
                extra.putBoolean("special_flag",true);
                fr.setArguments(extra);
                arrayList.add(fr);
            }
            else if (title.equals(r.getString(R.string.special_trade_cancel))){
                Fragment fr = new MarginContractScreen();
                args.putInt("category", 12140);
                fr.setArguments(args);
                arrayList.add(fr);
            }
        }
    }

    @Override
    public void onIndexChanged() {
        Resources r = getResources();
        String title = getSelectedTitle();
        // The cancel title is not listed, so selecting that tab triggers nothing.
        if (title.equals(r.getString(R.string.special_trade_sell)) || title.equals(r.getString(R.string.direct_entrust)) || title.equals(r.getString(R.string.buy_sell))){
            // Container pages reload their entrusts, while the direct entrust page clears its
            // inputs instead.
            if (getCurrentFragment() instanceof EntrustContainerFragment) {
                ((EntrustContainerFragment) getCurrentFragment()).refreshEntrust();
            }else if (getCurrentFragment() instanceof MarginEntrustFragment){
                ((MarginEntrustFragment) getCurrentFragment()).resetInputs();
            }
        }
    }

    public final String getSelectedTitle(){
        int index = this.getCurrentIndex();
        String[] titles = this.loadTitles();
        return titles[index];
    }
}
