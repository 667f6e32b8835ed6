/*
 * Shows the fund "more" menu and opens the screen that matches the tapped entry. initViews fills a
 * ListView from the FundNewMoreMenu string array. The click listener reads the label text of the
 * tapped row, and onMenuItemSelected compares it with string resources to pick
 * FundFragmentActivity, TipActivity or FundAutoInvestmentMain, each with its own bundle.
 */
package com.android.dazhihui.ui.delegate.screen.fundnew;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.fund.FundAutoInvestmentMain;
import com.android.dazhihui.ui.delegate.screen.fund.FundFragmentActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.TipActivity;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.trade.function.adapter.ExpandableChildAdapter;

public class FundMoreMenu extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    public DzhHeader header;
    /**
     * Loaded lazily by getMenuItems from the string array and reused after that.
     */
    public String[] menuItems ;

 
    /**
     * Dispatches by the shown label rather than the row position, so an entry only works if its
     * text equals one of the compared string resources exactly.
     */
    public class MenuItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String menuName = ((TextView) view.findViewById(R.id.child_tv)).getText().toString();
            onMenuItemSelected(menuName);
        }
    }

    public final String[] getMenuItems(){
        if (menuItems == null) {
            menuItems = getResources().getStringArray(R.array.FundNewMoreMenu);
        }
        return  menuItems;
    }

    public void initViews(){
        setContentView(R.layout.trade_fundmenu);
        header = findViewById(R.id.mainmenu_upbar);
        header.setup(this, this);
        ListView listView = findViewById(R.id.FundMenu_ListView);
        menuItems = getMenuItems();
        listView.setAdapter(new ExpandableChildAdapter(this, menuItems));
        MenuItemClickListener menulistener = new MenuItemClickListener();
        listView.setOnItemClickListener(menulistener);
    }

    /**
     * Labels that match none of the four resources do nothing. The two FundFragmentActivity
     * entries differ by mark_type, 32 or 33, and only the second also passes id_Mark.
     */
    public void onMenuItemSelected(String menuName){
        Resources res = getResources();
        Bundle data = null;
        if(menuName.equals(res.getString(R.string.FundNewMoreMenu_JJZH))){
            data = new Bundle();
            data.putString("name_Mark", "基金转换");
            data.putInt("mark_type", 32);
            startActivity(FundFragmentActivity.class, data);
        }
        else if(menuName.equals(res.getString(R.string.FundNewMoreMenu_FHXG))){
            data = new Bundle();
            data.putString("name_Mark", "分红修改");
            data.putInt("id_Mark", 11906);
            data.putInt("mark_type", 33);
            startActivity(FundFragmentActivity.class, data);
        }
        else if(menuName.equals(res.getString(R.string.FundNewMoreMenu_KH))){
            data =new Bundle();
            data.putInt("type", 6);
            startActivity(TipActivity.class, data);
        }else if(menuName.equals(res.getString(R.string.HZ_JJDT))){
            startActivity(FundAutoInvestmentMain.class);
        }

    }
    
    @Override
	public void changeLookFace(LookFace look) {
		super.changeLookFace(look);
		header.refreshLookFace();
	}

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        initViews();
    }

    @Override
    public boolean OnChildClick(View v) {
        int key = ((Integer) v.getTag()).intValue();
        switch (key){
        // Tag 0 is the back control and closes the menu; other tags are ignored, and false is
        // returned in every case.
        case 0:
            this.finish();
            break;
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 40;
        config.title = "更多";
        config.callback = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }
}
