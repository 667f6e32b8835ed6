/*
 * Hosts StockBondFragment full screen for the bond and stock codes passed in. It is started
 * through two static helpers that pack the bond code list, the stock code list and a selected
 * position into the intent. init places the fragment in a container created in code and passes the
 * intent extras on to it. changeLookFace keeps StockColorScheme in step with the theme.
 */
package com.android.dazhihui.ui.screen.stock.linkage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;

import app.signing.BaseFragment;
import app.stock.bond.StockBondFragment;
import app.stock.bond.StockColorScheme;

import java.util.ArrayList;

public class StockBondLinkageScreen extends BaseActivity{

    /**
     * Wraps one bond code and one stock code into single-item lists and selects position 0.
     */
    public static void startWithCodes(Context context, String bondCode, String stockCode){
        ArrayList<String> bondCodeList = new ArrayList<>();
        bondCodeList.add(bondCode);
        ArrayList<String> stockCodeList = new ArrayList<>();
        stockCodeList.add(stockCode);
        startWithLists(context, bondCodeList, stockCodeList, 0);
    }

    public static void startWithLists(Context context, ArrayList<String> bondCodeList, ArrayList<String> stockCodeList, int selectionCode){
        Intent intent = new Intent(context, StockBondLinkageScreen.class);
        // NEW_TASK lets callers start the screen from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putStringArrayListExtra("bondCodeList", bondCodeList);
        intent.putStringArrayListExtra("stockCodeList", stockCodeList);
        int selection = selectionCode;
        // The selection is checked against the bond list only, and anything out of range falls
        // back to 0. For example, a selectionCode of 3 with two bonds becomes 0.
        if (selectionCode < 0 || selectionCode >= bondCodeList.size()){
            selection = 0;
        }
        intent.putExtra("selection", selection);
        context.startActivity(intent);
    }

    @Override
    public void changeLookFace(LookFace face) {
        // The fragment's color scheme is updated before the base class handles the theme change.
        StockColorScheme.getInstance().setLookFace(face);
        super.changeLookFace(face);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setId(R.id.container);
        setContentView(frameLayout);
        // On recreation the fragment manager restores the existing fragment, so a new one is only
        // added on first creation.
        if(savedInstanceState == null){
            BaseFragment fragment = StockBondFragment.newInstance(getIntent().getExtras());
            if(this.getIntent() != null){
                fragment.setBundle(this.getIntent().getExtras());
            }
            getSupportFragmentManager().beginTransaction().replace(frameLayout.getId(), fragment).commit();
        }
    }
}
