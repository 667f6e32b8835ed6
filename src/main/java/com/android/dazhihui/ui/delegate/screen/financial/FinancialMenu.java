/*
 * Shows the financial trading menu and routes each tapped item to its screen. initView loads the
 * item names from a string array, prefixes each one with its 1-based position, and binds the list
 * to an ExpandableChildAdapter. On a tap, MenuItemClickListener removes that prefix and compares
 * the remaining name with string resources. The match decides the target activity and the extras
 * it receives: id_Mark, mark_type, type or name_Mark. The header back button closes the menu.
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

public class FinancialMenu extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    public DzhHeader header;

    @Override
    public boolean OnChildClick(View v) {
        // Tag 0 closes the activity; any other tag is ignored, and both paths return false.
        int i = ((Integer) v.getTag()).intValue();
        switch (i) {
            case 0:
                finish();
                break;
            default:
                return false;
        }
        return false;
    }

    /**
     * Routing depends on exact text equality, so each entry in R.array.tradeFinancialMenu must
     * equal one of the compared resource strings once its number prefix is removed. A name that
     * matches none of them does nothing.
     */
    public class MenuItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads the label text shown in the tapped row's child_tv, which includes the number
            // prefix added by initView.
            String itemtext = ((TextView) view.findViewById(R.id.child_tv)).getText().toString();
            // Keeps the text after the first dot: "3.Name" becomes "Name". If the text had no dot,
            // indexOf gives -1 and substring(0) keeps the whole text.
            String idName = itemtext.substring(itemtext.indexOf(".") + 1);
            Bundle bundle = new Bundle();
            // Every branch that reuses this bundle passes the item's name; the LCRG and LCSG
            // branches overwrite it with the resource string, which equals idName when they match.
            bundle.putString("name_Mark", idName);
            if (idName.equals(FinancialMenu.this.getResources().getString(R.string.Financial_LCRG))) {
                // LCRG and LCSG share id_Mark 12604 and mark_type 2 and differ only in type, 2
                // versus 1. 12604 is also the function number that FinancialHistorySearch sends in
                // its product query.
                bundle.putInt("id_Mark", 12604);
                bundle.putString("name_Mark", FinancialMenu.this.getResources().getString(R.string.Financial_LCRG));
                bundle.putInt("mark_type", 2);
                bundle.putInt("type", 2);
                FinancialMenu.this.startActivity(FinancialFragmentActivity.class, bundle);
            } else if (idName.equals(FinancialMenu.this.getResources().getString(R.string.Financial_LCSG))) {
                bundle.putInt("id_Mark", 12604);
                bundle.putString("name_Mark", FinancialMenu.this.getResources().getString(R.string.Financial_LCSG));
                bundle.putInt("mark_type", 2);
                bundle.putInt("type", 1);
                FinancialMenu.this.startActivity(FinancialFragmentActivity.class, bundle);
            } else if (idName.equals(FinancialMenu.this.getResources().getString(R.string.Financial_LCCD))) {
                // The remaining FinancialFragmentActivity entries all use mark_type 1 and each has
                // its own id_Mark: 12616, 12610, 12614, 12624, 12618, 12626 and 12620.
                bundle.putInt("id_Mark", 12616);
                bundle.putInt("mark_type", 1);
                FinancialMenu.this.startActivity(FinancialFragmentActivity.class, bundle);
            } else if (idName.equals(FinancialMenu.this.getResources().getString(R.string.Financial_FECX))) {
                bundle.putInt("id_Mark", 12610);
                bundle.putInt("mark_type", 1);
                FinancialMenu.this.startActivity(FinancialFragmentActivity.class, bundle);
            } else {
                String string = FinancialMenu.this.getResources().getString(R.string.Financial_DRCX);
                String string2 = idName;
                if (string.equals(string2)) {
                    // The two query entries start from a new bundle holding only name_Mark, taken
                    // from the TradeQueryMenu strings rather than the menu text, and open
                    // FinancialTabFragmentActivity.
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("name_Mark", FinancialMenu.this.getResources().getString(R.string.TradeQueryMenu_DRCX));
                    FinancialMenu.this.startActivity(FinancialTabFragmentActivity.class, bundle2);
                } else {
                    // idName2 through idName8 are plain copies of idName, so each comparison
                    // checks the same tapped name.
                    String idName2 = idName;
                    if (FinancialMenu.this.getResources().getString(R.string.Financial_LSCX).equals(idName2)) {
                        Bundle bundle3 = new Bundle();
                        bundle3.putString("name_Mark", FinancialMenu.this.getResources().getString(R.string.TradeQueryMenu_LSCX));
                        FinancialMenu.this.startActivity(FinancialTabFragmentActivity.class, bundle3);
                    } else {
                        String idName3 = idName;
                        if (FinancialMenu.this.getResources().getString(R.string.Financial_DRWT).equals(idName3)) {
                            bundle.putInt("id_Mark", 12614);
                            bundle.putInt("mark_type", 1);
                            FinancialMenu.this.startActivity(FinancialFragmentActivity.class, bundle);
                        } else {
                            String idName4 = idName;
                            if (FinancialMenu.this.getResources().getString(R.string.Financial_DRCJ).equals(idName4)) {
                                bundle.putInt("id_Mark", 12624);
                                bundle.putInt("mark_type", 1);
                                FinancialMenu.this.startActivity(FinancialFragmentActivity.class, bundle);
                            } else {
                                String idName5 = idName;
                                if (FinancialMenu.this.getResources().getString(R.string.Financial_LSWT).equals(idName5)) {
                                    bundle.putInt("id_Mark", 12618);
                                    bundle.putInt("mark_type", 1);
                                    FinancialMenu.this.startActivity(FinancialFragmentActivity.class, bundle);
                                } else {
                                    String idName6 = idName;
                                    if (FinancialMenu.this.getResources().getString(R.string.Financial_LSCJ).equals(idName6)) {
                                        bundle.putInt("id_Mark", 12626);
                                        bundle.putInt("mark_type", 1);
                                        FinancialMenu.this.startActivity(FinancialFragmentActivity.class, bundle);
                                    } else {
                                        String idName7 = idName;
                                        if (FinancialMenu.this.getResources().getString(R.string.Financial_JGD).equals(idName7)) {
                                            bundle.putInt("id_Mark", 12620);
                                            bundle.putInt("mark_type", 1);
                                            FinancialMenu.this.startActivity(FinancialFragmentActivity.class, bundle);
                                        } else {
                                            String idName8 = idName;
                                            if (FinancialMenu.this.getResources().getString(R.string.Financial_LCKH).equals(idName8)) {
                                                // Here mark_type is stored as a boolean rather than
                                                // an int, so OtcInstitutionGuoSheng has to read it
                                                // with getBoolean.
                                                bundle.putBoolean("mark_type", true);
                                                FinancialMenu.this.startActivity(OtcInstitutionGuoSheng.class, bundle);
                                            } else if (FinancialMenu.this.getResources().getString(R.string.Financial_LCFXCP).equals(idName)) {
                                                // Opens OtcInstitutionList with no extras.
                                                FinancialMenu.this.startActivity(OtcInstitutionList.class);
                                            } else if (FinancialMenu.this.getResources().getString(R.string.Financial_FXCPCX).equals(idName)) {
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void changeLookFace(LookFace face) {
        super.changeLookFace(face);
        this.header.applyTheme();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig menuObj) {
        // The title comes from R.string.TradeMenu_Financial and does not depend on any extras.
        String title = getString(R.string.TradeMenu_Financial);
        menuObj.style = 40;
        menuObj.title = title;
        menuObj.clickListener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // All view setup, including the header, happens in initView after the base init.
        initView();
    }

    public void initView() {
        // The layout has to be set before the header and list view can be found.
        setContentView(R.layout.trade_fundmenu);
        this.header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        this.header.setup(this, this);
        ListView listView = (ListView) findViewById(R.id.FundMenu_ListView);
        // Each name is rewritten in place before the array is handed to the adapter.
        String[] items = getResources().getStringArray(R.array.tradeFinancialMenu);
        int i = 0;
        while (true) {
            // str is always empty, so each new label is just the position, a dot and the name:
            // ["A","B"] becomes ["1.A","2.B"].
            String str = "";
            // The loop stops once i reaches the array length; an empty array leaves the list
            // empty.
            if (i >= items.length) {
                break;
            }
            StringBuilder sb = new StringBuilder();
            sb.append(str);
            int i2 = i + 1;
            sb.append(i2);
            items[i] = sb.toString() + "." + items[i];
            i = i2;
        }
        ExpandableChildAdapter adapter = new ExpandableChildAdapter(this, items);
        listView.setAdapter(adapter);
        // Taps are handled by the inner listener, which strips the prefix added above.
        listView.setOnItemClickListener(new MenuItemClickListener());
    }
}
