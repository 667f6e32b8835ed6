/*
 * Shows every trade function of one category as a four-column icon grid. init loads the layout and
 * looks up the header and container. setupCategoryView then reads the screen type and category
 * name from the launching intent. It turns each entry of a string array into a TradeFunction
 * resolved through TradeConfig and adds an inflated grid to the container. The category name also
 * becomes the header title, and the header child tagged 0 closes the screen.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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

import java.util.ArrayList;
import java.util.List;

//查看该分类下的所有功能
public class TradeSingleCategoryMenu extends DelegateBaseActivity implements DzhHeader.HeaderCallback, DzhHeader.OnChildClickListener {

    public DzhHeader header;
    public LinearLayout container;

    /**
     * Stays 0 when there is no intent. Bundle.getInt also gives 0 when the "screenType" key is
     * missing.
     */
    public int screenType = 0;
    public String categoryName;
    public TradeFunctionCategory category;
    public FunctionGridAdapter adapter;

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.tradesinglecategorymenu);
        // Views must be bound first, because setupCategoryView calls header.setup and adds to
        // container.
        bindViews();
        setupCategoryView();
    }

    public final void bindViews() {
        header = (DzhHeader) findViewById(R.id.addTitle);
        container = (LinearLayout) findViewById(R.id.ll_main);
    }

    public final void setupCategoryView() {
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            screenType = bundle.getInt("screenType");
            // Read before header.setup below, so that createTitleObj, which builds the title from
            // categoryName, can see it.
            categoryName = bundle.getString("name");
        }

        header.setup(this, this);

        List<TradeFunction> functions = new ArrayList<>();
        String[] items = getResources().getStringArray(R.array.TradeCategory_Menu_90100);
        if (screenType == 0) {
            if (TradeConfig.tradeMode != 0) {
                items = getResources().getStringArray(R.array.TradeCategory_Menu_90100);
            }
        }
        // Each array entry becomes one function whose target is looked up from its own name. An
        // empty array gives an empty grid.
        for (int i = 0; i < items.length; i++) {
            functions.add(new TradeFunction(items[i], TradeConfig.resolveFunction(items[i])));
        }
        category = new TradeFunctionCategory(categoryName, functions);

        LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent. Layout params are supplied when it is added to container at
        // the end, with full width and height wrapping its content.
        LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.trademain_iconfunction_edit_item_layout, null);
        LinearLayout ll_category = (LinearLayout) ll.findViewById(R.id.ll_category);
        // The category heading row of this item layout is hidden, leaving only the grid.
        ll_category.setVisibility(View.GONE);
        RecyclerView rv = (RecyclerView) ll.findViewById(R.id.recycelview);
        // Four cells per row. For example, ten functions fill three rows, and the last row holds
        // two.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        rv.setLayoutManager(layoutManager);
        adapter = new FunctionGridAdapter(category.getFunctions());
        rv.setAdapter(adapter);
        // Tells RecyclerView that its own size does not change when the adapter's contents change.
        rv.setHasFixedSize(true);
        rv.setNestedScrollingEnabled(false);

        container.addView(ll, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }


    @Override
    public void changeLookFace(LookFace face) {
        super.changeLookFace(face);
        header.applyLookFace();
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig tc) {
        tc.type = 40;
        tc.listener = this;
        // categoryName may be null when the intent had no extras. It is handed to
        // Functions.toDisplayText as it is.
        tc.title = Functions.toDisplayText(categoryName);
    }

    @Override
    public boolean OnChildClick(View v) {
        int id = ((Integer) v.getTag()).intValue();
        switch (id) {
            case 0:
                finish();
                break;
            default:
                break;
        }
        // Returns true whether or not the tag matched a known child.
        return true;
    }
}
