/*
 * Shows a numbered list of financial query and trade entries and opens a matching screen when one
 * is tapped. setupMenuList runs from init. It builds the header and fills the ListView from the
 * FinancialSearchMenu string array, prefixing each entry with its position. MenuItemClickListener
 * reads the tapped row's text back, strips that prefix and compares the rest against string
 * resources. That comparison chooses the target activity and the Bundle extras it receives. The
 * header reports taps through OnChildClick, where tag 0 closes the screen.
 */
package com.android.dazhihui.ui.delegate.screen.financial;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.otc.OtcInstitutionGuoSheng;
import com.android.dazhihui.ui.delegate.screen.otc.OtcInstitutionList;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import app.trade.function.adapter.ExpandableChildAdapter;

public class FinancialSearchMenu extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    public DzhHeader header;

    /**
     * Routes by row text rather than by position, so the array order can change as long as each
     * entry's text still equals one of the compared string resources.
     */
    public class MenuItemClickListener implements AdapterView.OnItemClickListener {
        public MenuItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The row layout must contain a TextView with id child_tv, or getText fails with a
            // NullPointerException.
            String itemtext = ((TextView) view.findViewById(R.id.child_tv)).getText().toString();
            // Strip the "n." prefix added when the list was built
            String itemtext2 = itemtext.substring(itemtext.indexOf(".") + 1);
            // Only the first dot is cut, so "3.A.B" becomes "A.B", and text with no dot stays
            // whole because indexOf returns -1.
            Bundle bundle = new Bundle();
            bundle.putString("name_Mark", itemtext2);
            // The two subscription entries share id_Mark 12604 and differ only in the type extra,
            // 2 here and 1 in the next branch. Both set mark_type 2, where the other
            // FinancialFragmentActivity branches set 1.
            if (itemtext2.equals(FinancialSearchMenu.this.getResources().getString(R.string.Financial_LCRG))) {
                bundle.putInt("id_Mark", 12604);
                bundle.putString("name_Mark", FinancialSearchMenu.this.getResources().getString(R.string.Financial_LCRG));
                bundle.putInt("mark_type", 2);
                bundle.putInt("type", 2);
                FinancialSearchMenu.this.startActivity(FinancialFragmentActivity.class, bundle);
            } else if (itemtext2.equals(FinancialSearchMenu.this.getResources().getString(R.string.Financial_LCSG))) {
                bundle.putInt("id_Mark", 12604);
                bundle.putString("name_Mark", FinancialSearchMenu.this.getResources().getString(R.string.Financial_LCSG));
                bundle.putInt("mark_type", 2);
                bundle.putInt("type", 1);
                FinancialSearchMenu.this.startActivity(FinancialFragmentActivity.class, bundle);
            } else if (itemtext2.equals(FinancialSearchMenu.this.getResources().getString(R.string.Financial_LCCD))) {
                // This and the similar FinancialFragmentActivity branches below pass id_Mark,
                // mark_type 1 and the stripped name put before the branch.
                bundle.putInt("id_Mark", 12616);
                bundle.putInt("mark_type", 1);
                FinancialSearchMenu.this.startActivity(FinancialFragmentActivity.class, bundle);
            } else if (itemtext2.equals(FinancialSearchMenu.this.getResources().getString(R.string.Financial_FECX))) {
                bundle.putInt("id_Mark", 12610);
                bundle.putInt("mark_type", 1);
                FinancialSearchMenu.this.startActivity(FinancialFragmentActivity.class, bundle);
            } else if (itemtext2.equals(FinancialSearchMenu.this.getResources().getString(R.string.Financial_DRCX))) {
                // A fresh bundle is used, so the target gets only the TradeQueryMenu_DRCX title
                // under name_Mark and not the stripped row name.
                Bundle bundle2 = new Bundle();
                bundle2.putString("name_Mark", FinancialSearchMenu.this.getResources().getString(R.string.TradeQueryMenu_DRCX));
                FinancialSearchMenu.this.startActivity(FinancialTabFragmentActivity.class, bundle2);
            } else if (itemtext2.equals(FinancialSearchMenu.this.getResources().getString(R.string.Financial_LSCX))) {
                Bundle bundle3 = new Bundle();
                bundle3.putString("name_Mark", FinancialSearchMenu.this.getResources().getString(R.string.TradeQueryMenu_LSCX));
                FinancialSearchMenu.this.startActivity(FinancialTabFragmentActivity.class, bundle3);
            } else if (itemtext2.equals(FinancialSearchMenu.this.getResources().getString(R.string.Financial_DRWT))) {
                bundle.putInt("id_Mark", 12614);
                bundle.putInt("mark_type", 1);
                FinancialSearchMenu.this.startActivity(FinancialFragmentActivity.class, bundle);
            } else if (itemtext2.equals(FinancialSearchMenu.this.getResources().getString(R.string.Financial_DRCJ))) {
                bundle.putInt("id_Mark", 12624);
                bundle.putInt("mark_type", 1);
                FinancialSearchMenu.this.startActivity(FinancialFragmentActivity.class, bundle);
            } else if (itemtext2.equals(FinancialSearchMenu.this.getResources().getString(R.string.Financial_LSWT))) {
                bundle.putInt("id_Mark", 12618);
                bundle.putInt("mark_type", 1);
                FinancialSearchMenu.this.startActivity(FinancialFragmentActivity.class, bundle);
            } else if (itemtext2.equals(FinancialSearchMenu.this.getResources().getString(R.string.Financial_LSCJ))) {
                bundle.putInt("id_Mark", 12626);
                bundle.putInt("mark_type", 1);
                FinancialSearchMenu.this.startActivity(FinancialFragmentActivity.class, bundle);
            } else if (itemtext2.equals(FinancialSearchMenu.this.getResources().getString(R.string.Financial_JGD))) {
                bundle.putInt("id_Mark", 12620);
                bundle.putInt("mark_type", 1);
                FinancialSearchMenu.this.startActivity(FinancialFragmentActivity.class, bundle);
            } else if (itemtext2.equals(FinancialSearchMenu.this.getResources().getString(R.string.Financial_LCKH))) {
                // This target receives mark_type as a boolean, unlike the int mark_type given to
                // FinancialFragmentActivity.
                bundle.putBoolean("mark_type", true);
                FinancialSearchMenu.this.startActivity(OtcInstitutionGuoSheng.class, bundle);
            } else if (itemtext2.equals(FinancialSearchMenu.this.getResources().getString(R.string.Financial_LCFXCP))) {
                // Starts OtcInstitutionList without extras, so the bundle built above is not
                // passed on.
                FinancialSearchMenu.this.startActivity(OtcInstitutionList.class);
            } else {
                itemtext2.equals(FinancialSearchMenu.this.getResources().getString(R.string.Financial_FXCPCX));
            }
        }
    }

    @Override
    public boolean OnChildClick(View item) {
        // The tag must be an Integer. Tag 0 closes this screen, and every path returns false.
        if (((Integer) item.getTag()).intValue() == 0) {
            finish();
            return false;
        }
        return false;
    }

    /**
     * Inflates the layout and creates the header with this activity as its callback, then fills
     * and wires the list. The header field is assigned here.
     */
    public void setupMenuList() {
        setContentView(R.layout.trade_fundmenu);
        this.header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        this.header.create(this, this);
        ListView listview = (ListView) findViewById(R.id.FundMenu_ListView);
        String[] itemsText = getResources().getStringArray(R.array.FinancialSearchMenu);
        // Prefix each entry with its 1-based position
        for (int i = 0; i < itemsText.length; i++) {
            int n = i + 1;
            // For example, index 0 holding "X" becomes "1.X"; the click listener depends on this
            // dot to recover "X".
            itemsText[i] = String.valueOf(n) + "." + itemsText[i];
        }
        listview.setAdapter(new ExpandableChildAdapter(this, itemsText));
        listview.setOnItemClickListener(new MenuItemClickListener());
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        // Relies on header having been set by setupMenuList or getTitle; otherwise this call
        // fails.
        this.header.refreshLookFace();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleconfig) {
        // Style 40 is handed to DzhHeader as is, and header child clicks are routed to
        // OnChildClick.
        titleconfig.style = 40;
        titleconfig.title = "查询";
        titleconfig.childClickListener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        // The header hands itself back here, replacing the value assigned in setupMenuList.
        this.header = header;
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        // The menu is built only after the base class init has run.
        setupMenuList();
    }
}
