/*
 * Lists the collective-plan trade functions from a string-array resource, with a running number in
 * front of each entry, and sends a tapped row to its screen. The click listener reads the row's
 * displayed text and drops everything up to the first dot. It then compares what is left with
 * string resources in a fixed order. For the matching entry it fills a Bundle with the name and,
 * depending on the branch, an id, type or screen id, then starts that entry's activity. The header
 * is created in init with this activity as its callback, so header button clicks come back to
 * OnChildClick.
 */
package com.android.dazhihui.ui.delegate.screen.setplan;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.galvilia.GalviLiaQuirys;
import com.android.dazhihui.ui.delegate.screen.electroncontract.ElectronContractQuiry;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.trade.function.adapter.ExpandableChildAdapter;

/**
 * 集合计划菜单
 */
public class SetPlanMenu extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    /**
     * Array from R.array.SetPlanMenu, rewritten in place by init with a "n." prefix on each entry,
     * so entries read like "1.name" after init runs.
     */
    public String[] menuItems;
    public DzhHeader header;

    /**
     * Style 40 and a listener of this make header button clicks arrive at OnChildClick below.
     */
    @Override
    public void createTitleObj(Context contenx, DzhHeader.TitleConfig titleConfig) {
        titleConfig.style = 40;
        titleConfig.title = getString(R.string.TradeMenu_SetPlan);
        titleConfig.listener = this;
    }

    /**
     * Header callback; init also assigns header from the layout, so whichever runs last owns the
     * field that changeLookFace uses.
     */
    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.trade_fundmenu);
        // The lookup only works after setContentView, since the header view lives in the
        // trade_fundmenu layout.
        this.header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        this.header.create(this, this);
        ListView mListView = (ListView) findViewById(R.id.FundMenu_ListView);
        this.menuItems = getResources().getStringArray(R.array.SetPlanMenu);
        // 菜单项前加上序号
        for (int i = 0; i < this.menuItems.length; i++) {
            // items is the same array object as menuItems, so each write changes the field in
            // place; with entries A and B the array becomes 1.A and 2.B.
            String[] items = this.menuItems;
            items[i] = (i + 1) + "." + this.menuItems[i];
        }
        // The adapter gets the numbered strings, which is why the click listener has to strip the
        // prefix before matching.
        mListView.setAdapter(new ExpandableChildAdapter(this, this.menuItems));
        mListView.setOnItemClickListener(new MenuItemClickListener());
    }

    @Override
    public boolean OnChildClick(View view) {
        // The tag must be an Integer; tag 0 closes the screen, any other tag does nothing, and
        // false is returned in both cases.
        if (((Integer) view.getTag()).intValue() == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void changeLookFace(LookFace face) {
        super.changeLookFace(face);
        // The header is refreshed separately, after the base class has handled the new face.
        this.header.refreshLookFace();
    }

    public class MenuItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Routing goes by the visible label, not by position, so reordering the resource array
            // does not change where an entry leads.
            String name = ((TextView) view.findViewById(R.id.child_tv)).getText().toString();
            // For 3.Name, indexOf gives 1 and the result is Name; text without a dot gives -1 + 1
            // = 0 and stays whole.
            name = name.substring(name.indexOf(".") + 1);
            Bundle bundle = new Bundle();
            // Every branch starts with name_Mark already set; branches that put it again write the
            // same value.
            bundle.putString("name_Mark", name);
            // Labels are tested in this order and the first equal one wins; a label that matches
            // none starts no activity.
            if (name.equals(SetPlanMenu.this.getString(R.string.SP_CPXXCX))) {
                bundle.putInt("id_Mark", 12848);
                bundle.putInt("mark_type", 1);
                bundle.putString("name_Mark", name);
                SetPlanMenu.this.startActivity(SetPlanQueryActivity.class, bundle);
            } else if (name.equals(SetPlanMenu.this.getString(R.string.SP_RG))) {
                // These three branches share SetPlanEntrust and differ only in screenId: 20481,
                // 20482 and 20483.
                bundle.putInt("screenId", 20481);
                SetPlanMenu.this.startActivity(SetPlanEntrust.class, bundle);
            } else if (name.equals(SetPlanMenu.this.getString(R.string.SP_SG))) {
                bundle.putInt("screenId", 20482);
                SetPlanMenu.this.startActivity(SetPlanEntrust.class, bundle);
            } else if (name.equals(SetPlanMenu.this.getString(R.string.SP_SH))) {
                bundle.putInt("screenId", 20483);
                SetPlanMenu.this.startActivity(SetPlanEntrust.class, bundle);
            } else if (name.equals(SetPlanMenu.this.getString(R.string.SP_FECX))) {
                // This entry passes only name_Mark.
                SetPlanMenu.this.startActivity(SetPlanCaptialShare.class, bundle);
            } else if (name.equals(SetPlanMenu.this.getString(R.string.SP_DRWTCX))) {
                bundle.putInt("id_Mark", 12858);
                bundle.putInt("mark_type", 1);
                bundle.putString("name_Mark", name);
                SetPlanMenu.this.startActivity(SetPlanQueryActivity.class, bundle);
            } else if (name.equals(SetPlanMenu.this.getString(R.string.SP_LSWTCX))) {
                bundle.putInt("id_Mark", 12862);
                bundle.putInt("mark_type", 1);
                bundle.putString("name_Mark", name);
                SetPlanMenu.this.startActivity(SetPlanQueryActivity.class, bundle);
            } else if (name.equals(SetPlanMenu.this.getString(R.string.SP_WTCJCX))) {
                bundle.putInt("id_Mark", 12864);
                bundle.putInt("mark_type", 1);
                bundle.putString("name_Mark", name);
                SetPlanMenu.this.startActivity(SetPlanQueryActivity.class, bundle);
            } else if (name.equals(SetPlanMenu.this.getString(R.string.SP_CD))) {
                bundle.putInt("id_Mark", 12860);
                bundle.putInt("mark_type", 1);
                bundle.putString("name_Mark", name);
                SetPlanMenu.this.startActivity(SetPlanQueryActivity.class, bundle);
            } else if (name.equals(SetPlanMenu.this.getString(R.string.ElectronContractMenu_DZHTKCDCX))) {
                bundle.putInt("id_Mark", 12440);
                bundle.putString("name_Mark", name);
                // cancel_Mark is set only here; the other ElectronContractQuiry branch leaves it
                // out.
                bundle.putBoolean("cancel_Mark", true);
                SetPlanMenu.this.startActivity(ElectronContractQuiry.class, bundle);
            } else if (name.equals(SetPlanMenu.this.getResources().getString(R.string.ElectronContractMenu_DZHTLSCX))) {
                bundle.putInt("id_Mark", 12438);
                bundle.putString("name_Mark", name);
                SetPlanMenu.this.startActivity(ElectronContractQuiry.class, bundle);
            } else if (name.equals(SetPlanMenu.this.getResources().getString(R.string.GalviLiaMenu_DZQMHDS))) {
                bundle.putInt("id_Mark", 12376);
                // GalviLiaQuirys gets "str1026" as a string, "0" here and "5" in the branch below,
                // alongside different id_Mark values.
                bundle.putString("str1026", "0");
                bundle.putString("name_Mark", name);
                SetPlanMenu.this.startActivity(GalviLiaQuirys.class, bundle);
            } else if (name.equals(SetPlanMenu.this.getResources().getString(R.string.ElectronContractMenu_GNDZQYCX))) {
                bundle.putInt("id_Mark", 12382);
                bundle.putString("str1026", "5");
                bundle.putString("name_Mark", name);
                SetPlanMenu.this.startActivity(GalviLiaQuirys.class, bundle);
            }
        }
    }
}
