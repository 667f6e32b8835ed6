/*
 * Hosts the margin contract extension screen as a tabbed activity, with one tab for extending
 * contracts and one for querying them, both built from the titles array by addFragments. init
 * picks the tab mode from the feature flag and shows a rule tip dialog once, using the
 * ContractExtensionMain setting as the seen marker. The header is set up per tab in
 * createTitleObj. OnChildClick handles its buttons: tag 3 reopens the tip dialog and tag 2 flips
 * the query list style. The queryStyle field mirrors the style stored in ThemeManager and is
 * pushed to the query fragment when it changes.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.core.ThemeManager;
import app.margin.ui.BaseDialog;
import app.margin.contract.MarginContractExtensionFragment;
import app.margin.contract.MarginContractScreen;
import app.util.FeatureSwitches;
import app.util.ResponseChecks;
import app.util.SettingsStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarginContractExtensionMain extends TradeTabBaseActivity{
    public QueryStyle queryStyle;
    public View divideLine;

    /**
     * Reads the tip text from the cached TIP_JSON setting: the first element's data.lrhyzq[0],
     * with flag_id as the title and info as the content. On any parse failure the dialog keeps
     * the title it already had and shows the generic tip as its content.
     */
    public final void fillTipFromJson(BaseDialog mDialog) {
        // TIP_JSON is read as one string; a malformed value makes one of the JSON calls below
        // throw, which lands in the catch and shows the generic tip.
        String json = SettingsStore.getInstance(this).getString("TIP_JSON");
        try {
            JSONArray jsonArray1 = new JSONArray(json);
            JSONObject data = jsonArray1.getJSONObject(0).getJSONObject("data");
            JSONArray jsonArray2 = data.getJSONArray("lrhyzq");
            // Both strings are read before either is applied, so a missing info key leaves the
            // title untouched as well.
            String title = jsonArray2.getJSONObject(0).getString("flag_id");
            String content = jsonArray2.getJSONObject(0).getString("info");
            mDialog.setTitle(title);
            mDialog.setContentText(content);
        } catch (Exception e) {
            mDialog.setContentText(getResources().getString(R.string.margin_contract_tip));
        }


    }

    public final void showTipDialog(){
        BaseDialog mDialog = new BaseDialog();
        // The title is picked first; among the branches below, only the flag 8627 branch may
        // replace it.
        if(ResponseChecks.isPrimaryType())
        {
            mDialog.setTitle("合约展期规则");
        }else {
            mDialog.setTitle("合约展期结息扣款规则");
        }

        // Content comes from the first case that matches, in order: flag 8628, 8624, 8627, then
        // the 8646 type check, else the generic tip. For example, a flag of 8624 shows
        // nanjing_margin_contract_tip1 even when isType8646 would also hold.
        if(FeatureSwitches.getFlag()==8628){
            mDialog.setContentText(getString(R.string.margin_contract_tip1));
        }else if(FeatureSwitches.getFlag()==8624){
            mDialog.setContentText(getString(R.string.nanjing_margin_contract_tip1));
        } else if (FeatureSwitches.getFlag() == 8627) {
            // This branch may override the title set above with the one from TIP_JSON. If parsing
            // fails, the generic tip is used as the content.
            fillTipFromJson(mDialog);
        }else if(ResponseChecks.isType8646()){
            mDialog.setContentText(getString(R.string.caida_margin_contract_tip1));
        }else {
            mDialog.setContentText(getResources().getString(R.string.margin_contract_tip));
        }
        mDialog.setConfirmButton("知道了",null);
        // Not cancelable, so the dialog closes only through the confirm button, which is given no
        // listener of its own.
        mDialog.setCancelable(false);
        mDialog.showInActivity(this);
    }

    @Override
    public boolean OnChildClick(View v) {
        super.OnChildClick(v);
        // The tag is cast straight to int, so every clickable header child must carry an Integer
        // tag.
        int index = (int) v.getTag();
        if (index == 3) {
            showTipDialog();
        }else if(index==2){
            // Flips the stored style value between 0 and 1 (for example, 1 becomes 0), then
            // rereads the enum so the field matches what ThemeManager now holds.
            ThemeManager.getInstance().setQueryStyleValue(1-queryStyle.getValue());
            queryStyle=ThemeManager.getInstance().getQueryStyle();
            // The more-button shows the card drawable while the style is ORIGINAL and the list
            // drawable while it is NEW.
            if(queryStyle==QueryStyle.ORIGINAL){
                getHeader().setMoreImage(getResources().getDrawable(R.drawable.card));
            }else if(queryStyle==QueryStyle.NEW){
                getHeader().setMoreImage(getResources().getDrawable(R.drawable.list));
            }
            // Only the query tab gets the new style; on the extension tab the value is only
            // stored.
            Fragment f = getCurrentFragment();
            if (f instanceof MarginContractScreen) {
                ((MarginContractScreen) f).setQueryStyle(queryStyle);
            }
        }
        // Returns false after handling, whatever the tag.
        return false;
    }

    @Override
    public void createTitleObj(Context mContext, DzhHeader.TitleConfig t) {
        super.createTitleObj(mContext, t);
        // Tab 0 shows a text button whose wording follows isPrimaryType. Other tabs show the style
        // toggle icon only when list switching is supported.
        if (getSelectedIndex() == 0) {
            t.style = 16424;
            if(ResponseChecks.isPrimaryType()){
                t.rightText="展期规则";
            }else {
                t.rightText="扣款规则";
            }
        } else {
            if(FeatureSwitches.isSupportListSwitch()){
                t.style = 2088;
                // queryStyle is refreshed from ThemeManager here so the toggle at tag 2 starts
                // from the current value.
                queryStyle=ThemeManager.getInstance().getQueryStyle();
                if(queryStyle==QueryStyle.ORIGINAL){
                    t.moreImage=getResources().getDrawable(R.drawable.card);
                }else if(queryStyle==QueryStyle.NEW){
                    t.moreImage=getResources().getDrawable(R.drawable.list);
                }
            }else{
                t.style = 40;
            }

        }
    }

    @Override
    public void addFragments(ArrayList<Fragment> lstFragments) {
        Resources resources = getResources();
        String[] titles = getTitles();
        // Fragments are appended in title order. A title matching neither string adds nothing, so
        // the list can hold fewer fragments than there are titles.
        for (String v : titles) {
            if (v.equals(resources
                    .getString(R.string.MarginContractExtensionMenu_Extension))) {
                Fragment mFragment = new MarginContractExtensionFragment();
                lstFragments.add(mFragment);
            } else if (v.equals(resources
                    .getString(R.string.MarginContractExtensionMenu_Query))) {
                Fragment mFragment = new MarginContractScreen();
                Bundle mBundle = new Bundle();
                // The query fragment receives category 12958 through its arguments.
                mBundle.putInt("category", 12958);
                mFragment.setArguments(mBundle);
                lstFragments.add(mFragment);
            }
        }
    }

    @Override
    public void init(Bundle b) {
        // The mode is chosen before super.init runs: 0 when the flag is 8627, else 1.
        if (FeatureSwitches.getFlag() == 8627) {
            setMode(0);
        } else {
            setMode(1);
        }
        super.init(b);
        // 首次进入时显示规则提示
        if (SettingsStore.getInstance(this).getBoolean("ContractExtensionMain", true)) {
            showTipDialog();
            SettingsStore.getInstance(this).putBoolean("ContractExtensionMain", false);
        }
        divideLine = findViewById(R.id.divide_line1);
    }

    @Override
    public String getHeaderText() {
        Resources res = getResources();
        return res.getString(R.string.MarginMenuMain_HYZQ);
    }

    @Override
    public int getTitlesResId() {
        return R.array.MarginContractExtensionMenu;
    }

    @Override
    public void onTabSelected(){
        super.onTabSelected();
    }
}
