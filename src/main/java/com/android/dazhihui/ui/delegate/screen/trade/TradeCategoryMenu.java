/*
 * Builds a menu screen of trade function categories, each shown as a titled four-column grid of
 * functions. On init it sets the layout, looks up the header and section container, then reads the
 * screenType and name extras. screenType selects a string-array resource of category names, and
 * for type 2 runtime switches add or remove entries. Each category name is expanded into
 * TradeFunction entries, either from two fixed resource arrays or from TradeConfig. Every category
 * is then rendered in list order as an inflated section with its own FunctionGridAdapter.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.domain.TradeFunction;
import com.android.dazhihui.ui.delegate.domain.TradeFunctionCategory;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import app.trade.function.adapter.FunctionGridAdapter;
import app.trade.protocol.TradeConfig;
import app.util.FeatureSwitches;

import java.util.ArrayList;
import java.util.Arrays;

public class TradeCategoryMenu extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.HeaderCallback {
    public DzhHeader header;
    public LinearLayout categoryContainer;
    /**
     * Filled by initData in category-list order; adapters holds the grid adapter for each entry at
     * the same index.
     */
    public ArrayList<TradeFunctionCategory> categories;
    public ArrayList<FunctionGridAdapter> adapters;
    public String title;
    /**
     * Stays 0, which selects the common category list, when the screenType key is absent, since
     * Bundle.getInt falls back to 0.
     */
    public int screenType = 0;

    @Override
    public boolean OnChildClick(View v) {
        // Tag 0 closes the screen; every tag, handled or not, is reported as consumed by returning
        // true.
        if (((Integer) v.getTag()).intValue() == 0) {
            finish();
            return true;
        }
        return true;
    }

    public final void initViews() {
        this.header = (DzhHeader) findViewById(R.id.addTitle);
        this.categoryContainer = (LinearLayout) findViewById(R.id.ll_main);
    }

    public final void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            this.screenType = bundle.getInt("screenType");
            this.title = bundle.getString("name");
        }
        this.header.setup(this, this);
        this.categories = new ArrayList<>();
        this.adapters = new ArrayList<>();
        String[] categoryArray = null;
        // Type 1 uses the 81200 list, type 0 the common list and type 2 the 81100 list, which is
        // adjusted further below.
        if (1 == this.screenType) {
            categoryArray = getResources().getStringArray(R.array.TradeCategory_Menu_81200);
        } else if (this.screenType == 0) {
            categoryArray = getResources().getStringArray(R.array.TradeMenuCommonCategoryList);
        } else if (2 == this.screenType) {
            categoryArray = getResources().getStringArray(R.array.TradeCategory_Menu_81100);
            // Copied into an ArrayList because the list from Arrays.asList is fixed-size, and add
            // or remove on it would throw. The contains checks mean the 81008 entry is added at
            // most once while the switch is on and removed while it is off.
            ArrayList<String> categoryList = new ArrayList<>(Arrays.asList(categoryArray));
            // Show the 81008 category only while its feature switch is on
            if (FeatureSwitches.isSmTradeEnabled() && !categoryList.contains(getResources().getString(R.string.trade_function_id_81008))) {
                categoryList.add(getResources().getString(R.string.trade_function_id_81008));
                categoryArray = categoryList.toArray(new String[categoryList.size()]);
            } else if (!FeatureSwitches.isSmTradeEnabled() && categoryList.contains(getResources().getString(R.string.trade_function_id_81008))) {
                categoryList.remove(getResources().getString(R.string.trade_function_id_81008));
                categoryArray = categoryList.toArray(new String[categoryList.size()]);
            }
            // Without TradeConfig synchronization the 81009 category is dropped. This works on the
            // array already adjusted for 81008, and List.remove deletes only the first match,
            // leaving the array unchanged if the entry is absent.
            if (!TradeConfig.isRalraTorSynchronization()) {
                ArrayList<String> categoryList2 = new ArrayList<>(Arrays.asList(categoryArray));
                categoryList2.remove(getResources().getString(R.string.trade_function_id_81009));
                categoryArray = categoryList2.toArray(new String[categoryList2.size()]);
            }
        }
        // Each category is matched by its display string. The limits-setting and password-change
        // categories read their function names from resource arrays; every other name asks
        // TradeConfig.getSubMenuItems. Each function name is then paired with the id
        // TradeConfig.getFunctionId returns for it.
        for (int i = 0; i < categoryArray.length; i++) {
            String categoryName = categoryArray[i];
            ArrayList<TradeFunction> tradeFunctions = new ArrayList<>();
            String[] functionNames = null;
            if (categoryName.equals(getResources().getString(R.string.TradeMenuCommonCategory_Limitsset))) {
                functionNames = getResources().getStringArray(R.array.TradeMenuCommonCategory_Limitsset_Menu);
            } else if (categoryName.equals(getResources().getString(R.string.TradeMenuCommonCategory_Revisepasswords))) {
                functionNames = getResources().getStringArray(R.array.TradeMenuCommonCategory_Revisepasswords_Menu);
            } else {
                functionNames = TradeConfig.getSubMenuItems(categoryName);
            }
            for (int j = 0; j < functionNames.length; j++) {
                tradeFunctions.add(new TradeFunction(functionNames[j], TradeConfig.getFunctionId(functionNames[j])));
            }
            this.categories.add(new TradeFunctionCategory(categoryName, tradeFunctions));
        }
        for (int i2 = 0; i2 < this.categories.size(); i2++) {
            // Inflated with no parent, so the section gets its layout params at addView: full
            // container width and content height.
            LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.trademain_iconfunction_edit_item_layout, (ViewGroup) null);
            TextView categoryTitle = (TextView) linearLayout.findViewById(R.id.tv_category_name);
            categoryTitle.setText(this.categories.get(i2).getFunctionCategoryName());
            RecyclerView rec = (RecyclerView) linearLayout.findViewById(R.id.recycelview);
            // Four columns per row; for example, a category with 6 functions fills one row of 4
            // and a second row of 2.
            rec.setLayoutManager(new GridLayoutManager(this, 4));
            FunctionGridAdapter adapter = new FunctionGridAdapter(this.categories.get(i2).getFunctions());
            rec.setAdapter(adapter);
            rec.setHasFixedSize(true);
            rec.setNestedScrollingEnabled(false);
            this.categoryContainer.addView(linearLayout, new ViewGroup.LayoutParams(-1, -2));
            this.adapters.add(adapter);
        }
    }

    @Override
    public void changeLookFace(LookFace face) {
        super.changeLookFace(face);
        this.header.applyLookFace();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.flags = 40;
        config.listener = this;
        // The header title comes from the name extra read in initData.
        config.title = Functions.formatText(this.title);
    }

    @Override
    public void getTitle(DzhHeader header) {
        // Replaces the header found in initViews with the one handed back through this callback.
        this.header = header;
    }

    /**
     * The layout must be set before initViews looks up its views, and initViews must run before
     * initData, which uses header and categoryContainer.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.tradecategorymenu);
        initViews();
        initData();
    }
}
