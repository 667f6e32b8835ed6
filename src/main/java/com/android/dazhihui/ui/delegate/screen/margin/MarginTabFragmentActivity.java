/*
 * Runs a tabbed margin query whose tab set comes from markName and whose tabs each map to a
 * category code. loadTabNames picks one of three string arrays by comparing markName with resource
 * strings. createFragment then reads the label at selectedTab and builds a MarginContractScreen
 * with the matching category, copying special_flag and CHOICE_TYPE from extras. The LSCJ and LSWT
 * tabs also show the archive icon.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.os.Bundle;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeBaseNewFragmentActivity;

import app.margin.contract.MarginContractScreen;
import app.signing.BaseFragment;

public class MarginTabFragmentActivity extends TradeBaseNewFragmentActivity {
    @Override
    public BaseFragment createFragment(int id) {
        // No tabs means no fragment; with tabs, selectedTab is used as an index into tabNames.
        if (tabNames == null || tabNames.length == 0) {
            return null;
        }
        MarginContractScreen fragment = new MarginContractScreen();
        Bundle args = new Bundle();
        // Each label maps to one category: DRCJ 12142, DRWT 12138, LSCJ 12146, LSWT 12144, LSGDCJ
        // 22298, LSGDWT 22296. A label matching none still gets a fragment, but its arguments stay
        // empty.
        if (tabNames[selectedTab].equals(getString(R.string.MarginCommonQueryMenu_DRCJ))) {
            args.putInt("category", 12142);
            if (extras != null) {
                args.putBoolean("special_flag", extras.getBoolean("special_flag", false));
                args.putBoolean("CHOICE_TYPE", extras.getBoolean("CHOICE_TYPE", false));
            }
        } else if (tabNames[selectedTab].equals(getString(R.string.MarginCommonQueryMenu_DRWT))) {
            args.putInt("category", 12138);
            if (extras != null) {
                args.putBoolean("special_flag", extras.getBoolean("special_flag", false));
                args.putBoolean("CHOICE_TYPE", extras.getBoolean("CHOICE_TYPE", false));
            }
        } else if (tabNames[selectedTab].equals(getString(R.string.MarginCommonQueryMenu_LSCJ))) {
            // Only these two tabs call showArchiveIcon, and they do so each time their fragment is
            // built.
            showArchiveIcon();
            args.putInt("category", 12146);
            if (extras != null) {
                args.putBoolean("special_flag", extras.getBoolean("special_flag", false));
                args.putBoolean("CHOICE_TYPE", extras.getBoolean("CHOICE_TYPE", false));
            }
        } else if (tabNames[selectedTab].equals(getString(R.string.MarginCommonQueryMenu_LSWT))) {
            showArchiveIcon();
            args.putInt("category", 12144);
            if (extras != null) {
                args.putBoolean("special_flag", extras.getBoolean("special_flag", false));
                args.putBoolean("CHOICE_TYPE", extras.getBoolean("CHOICE_TYPE", false));
            }
        } else if (tabNames[selectedTab].equals(getString(R.string.MarginCommonQueryMenu_LSGDCJ))) {
            args.putInt("category", 22298);
            if (extras != null) {
                args.putBoolean("special_flag", extras.getBoolean("special_flag", false));
                args.putBoolean("CHOICE_TYPE", extras.getBoolean("CHOICE_TYPE", false));
            }
        } else if (tabNames[selectedTab].equals(getString(R.string.MarginCommonQueryMenu_LSGDWT))) {
            args.putInt("category", 22296);
            if (extras != null) {
                args.putBoolean("special_flag", extras.getBoolean("special_flag", false));
                args.putBoolean("CHOICE_TYPE", extras.getBoolean("CHOICE_TYPE", false));
            }
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void loadTabNames() {
        // archiveType is set to 1 on every call, even when tab names were already supplied.
        this.archiveType = 1;
        // Tab names set beforehand are kept; only a null array is filled from markName.
        if (tabNames != null) {
            return;
        }
        // If markName equals none of the three resource strings, tabNames stays null and
        // createFragment returns null.
        if (markName.equals(resources.getString(R.string.MarginCommonQueryMenu_DRCX))) {
            tabNames = resources.getStringArray(R.array.MarginQueryMenu_DRCX_Menu);
        } else if (markName.equals(resources.getString(R.string.MarginCommonQueryMenu_LSCX))) {
            tabNames = resources.getStringArray(R.array.MarginQueryMenu_LSCX_Menu);
        } else if (markName.equals(resources.getString(R.string.MarginCommonQueryMenu_LSGDCX))) {
            tabNames = resources.getStringArray(R.array.MarginQueryMenu_LSGDCX_Menu);
        }
    }
}
