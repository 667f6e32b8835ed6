/*
 * Shows one of two menus, chosen by the mark_type extra. "0" or no extra lists repayment items;
 * "1" lists settings items, with a trade setting entry appended when TradeConfig sync is enabled.
 * init sets the layout and finds the header and list; initMenuData then reads the extras, sets up
 * the header and binds the adapter. Taps compare the row's full text with known labels and open
 * the matching screen, passing mode and type extras to the repayment screens.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessMenu;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.RiskAbilityQuery;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.trade.TradeSettingActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.torvetor.trade.pswchange.PswChangeActivity;

import app.trade.function.adapter.ExpandableChild4Adapter;
import app.trade.protocol.TradeConfig;
import app.util.FeatureSwitches;
import app.quote.util.ArrayUtils;

import torvetor.util.constant.TradeBussinessTypeEnum.PSW_CHANGE_TYPE;

/**
 * 融资融券账户特色服务菜单页.
 */
public class MarginHKHQMenu extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    public DzhHeader header;
    public ListView listView;
    public String [] menuItems;
    public String title;
    /**
     * Holds the menu selector as a String; only "0" and "1" fill the list.
     */
    public String markType="0";//默认是HKHQ 第一个界面。 mark_type == 1 呈现其他界面
    @Override
    public boolean OnChildClick(View v) {
        // Tag 0 finishes the screen; every tag returns false.
        int tag=(Integer) v.getTag();
        if(tag==0){
            finish();
        }
        return false;
    }

    public final void initHeaderAndList(){
        header = (DzhHeader)findViewById(R.id.header);
        listView = (ListView)findViewById(R.id.listview);
    }

    public final void initMenuData(){
        // With no extras the title falls back to the HKHQ label and markType keeps its "0"
        // default.
        Bundle b=getIntent().getExtras();
        if(b!=null){
            title=b.getString("name_Mark", getString(R.string.MarginMenuMain_HKHQ));
            // mark_type is read as a String, so an int extra under that key is not seen and the
            // default "0" applies.
            markType=b.getString("mark_type","0");
        }else{
            title=getString(R.string.MarginMenuMain_HKHQ);
        }
        // The title is resolved before header.setup is called, so it is ready for createTitleObj.
        header.setup(this, this);

        if(markType.equals("0")){
            if(menuItems==null){
                menuItems= getResources().getStringArray(R.array.MarginHKHQMenu);
            }
        }else if(markType.equals("1")){
            // With sync enabled, the settings array is reloaded and extended each time; for
            // example, a three-item array becomes four, with the trade setting label last.
            // Otherwise the cached array is kept.
            if (TradeConfig.isRalraTorSyncEnabled()){
                String[] strings = getResources().getStringArray(R.array.MarginSettingsMenu);
                if (strings != null) {
                    menuItems = ArrayUtils.concat(strings, new String[]{getResources().getString(R.string.TradeMenu_Trade_Setting)});
                }
            }else {
                if (menuItems == null) {
                    menuItems = getResources().getStringArray(R.array.MarginSettingsMenu);
                }
            }
        }
        listView.setAdapter(new ExpandableChild4Adapter(this, menuItems));
        listView.setOnItemClickListener(new HKHQMenuItemClickListener());
    }

    public class HKHQMenuItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TextView tv = (TextView) view.findViewById(R.id.child_tv);
            // Unlike the debt query menu, the full row text is compared, with no prefix stripped.
            String content = tv.getText().toString();
            Bundle b=new Bundle();
            if(content.equals(getResources().getString(R.string.MarginMenuMain_XJHK))) {
                // Repayment entries share MarginCommonScreen2: mode 2 with type 0 or 1 for the
                // first pair of labels, and mode 3 with type 0 or 1 for the second.
                b.putInt("mode",2);
                b.putInt("type",0);
                startActivity(MarginCommonScreen2.class, b);
            }else if(content.equals(getResources().getString(R.string.MarginMenuMain_MQHK))) {
                b.putInt("mode",2);
                b.putInt("type",1);
                startActivity(MarginCommonScreen2.class, b);
            }else if(content.equals(getResources().getString(R.string.MarginMenuMain_XQHH))) {
                b.putInt("mode",3);
                b.putInt("type",0);
                startActivity(MarginCommonScreen2.class, b);
            }else if(content.equals(getResources().getString(R.string.MarginMenuMain_MQHQ))) {
                b.putInt("mode",3);
                b.putInt("type",1);

                startActivity(MarginCommonScreen2.class, b);
            }else if (content.equals(getResources().getString(R.string.TradeMenu_Appropriateness))) {
                // Flag 8650 opens RiskAbilityQuery; any other value opens AppropriatenessMenu.
                if(FeatureSwitches.getFlag() == 8650){
                    startActivity(RiskAbilityQuery.class);
                }else{
                    startActivity(AppropriatenessMenu.class);
                }
            } else if (content.equals(getResources().getString(R.string.MarginMenuMain_XGZJMM))) {
                // The password change type is passed as a Serializable enum value under the key
                // type.
                b.putSerializable("type", PSW_CHANGE_TYPE.PSW_CHANGE_TYPE_CAPTIAL);
                startActivity(PswChangeActivity.class, b);
            } else if (content.equals(getResources().getString(R.string.TradeMenu_Trade_Setting))){
                //交易设置界面
                startActivity(TradeSettingActivity.class);
            }
        }
    }

    @Override
    public void changeLookFace(LookFace look){
        super.changeLookFace(look);
        header.refresh();
    }

    @Override
    public void createTitleObj(Context mContext, DzhHeader.TitleConfig t) {
        // Without the name_Mark extra, the default title is used.
        String title=this.title;
        t.style= 40;
        t.title=title;
        t.callback=this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header=header;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // The layout must be set before initHeaderAndList looks up views, and initMenuData needs
        // both the header and the list.
        setContentView(R.layout.trade_margin_special_menu);
        initHeaderAndList();
        initMenuData();
    }
}
