/*
 * Builds the pages of a tabbed contract screen from the special_contract titles and refreshes the
 * booking page whenever its tab becomes current. createFragments adds one page per recognized
 * title in array order. getSelectedTitle maps the base class's current index back to a title,
 * which lines up with the pages only while every title has added one.
 */
package app.margin.contract;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.android.dazhihui.R;

import app.trade.protocol.ui.TabBaseFragment;

import java.util.ArrayList;

public class SpecialContractFragment extends TabBaseFragment {
    @Override
    public int getTitlesResId() { return R.array.special_contract; }

    @Override
    public void createFragments(ArrayList<Fragment> arrayList) {
        Resources r = getResources();
        // A title matching none of the three strings adds no page.
        for (String title : this.loadTitles()){
            Bundle args = new Bundle();
            if (title.equals(r.getString(R.string.contract_book))) {
                Fragment fr = new ContractBookFragment();
                args.putInt("category", 22110);
                fr.setArguments(args);
                arrayList.add(fr);
            } else if (title.equals(r.getString(R.string.contract_understand))) {
                Fragment fr = new MarginContractScreen();
                args.putInt("category", 2);
                fr.setArguments(args);
                arrayList.add(fr);
            } else if (title.equals(r.getString(R.string.contract_cancel))) {
                Fragment fr = new MarginContractScreen();
                args.putInt("category", 22050);
                fr.setArguments(args);
                arrayList.add(fr);
            }
        }
    }

    @Override
    public void onIndexChanged() {
        Resources r = getResources();
        // The type check guards the cast, so refreshStock runs only on a real
        // ContractBookFragment.
        if (getSelectedTitle().equals(r.getString(R.string.contract_book)) && getCurrentFragment() instanceof ContractBookFragment) {
            ((ContractBookFragment)getCurrentFragment()).refreshStock();
        }
    }

    public final String getSelectedTitle(){
        int index = this.getCurrentIndex();
        String[] titles = this.loadTitles();
        return titles[index];
    }
}
