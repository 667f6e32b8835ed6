/*
 * Lists the special-stock functions from a string-array resource and opens the screen that matches
 * a tapped row's label. The click listener strips the text up to the first dot and asks
 * shouldIntercept whether to stop. It then compares the label with string resources and fills a
 * Bundle with type, trade_type and typeKey values for the chosen activity. The header is created
 * in init with this activity as its callback, and a header tag of 0 finishes the screen.
 */
package com.android.dazhihui.ui.delegate.screen.specialstock;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.newstocktwo.NewStockTwoMainActivity;
import com.android.dazhihui.ui.delegate.screen.technology.TechnologyCommonStock;
import com.android.dazhihui.ui.delegate.screen.tenderoffer.TenderOfferFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.trade.function.adapter.ExpandableChildAdapter;

/**
 * 特色股票管理菜单
 */
public class SpecialStockManagerActivity extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    public DzhHeader header;
    /**
     * Kept as a field after init builds it from the unnumbered menu array.
     */
    public ExpandableChildAdapter adapter;

    public class SpecialStockItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            String label = ((TextView) view.findViewById(R.id.child_tv)).getText().toString();
            // The array here is not numbered, so for a label without a dot indexOf returns -1 and
            // the substring starts at 0, keeping the text whole.
            label = label.substring(label.indexOf(".") + 1);
            // With shouldIntercept returning false, every label goes on to the matching below.
            if (!SpecialStockManagerActivity.this.shouldIntercept(label)) {
                Resources res = SpecialStockManagerActivity.this.getResources();
                Bundle extras = new Bundle();
                // Trade_Common and MatchBusiness both open TradeCommonStock with type 0; they
                // differ in trade_type, 2 or 3, and in typeKey, 1 or 101.
                if (label.equals(res.getString(R.string.Trade_Common))) {
                    extras.putInt("type", 0);
                    extras.putInt("trade_type", 2);
                    extras.putString("typeKey", "1");
                    SpecialStockManagerActivity.this.startActivity(TradeCommonStock.class, extras);
                } else if (label.equals(res.getString(R.string.TradeMenu_ConvertibleBond))) {
                    // Only typeKey is passed here, with no type or trade_type.
                    extras.putString("typeKey", "101");
                    SpecialStockManagerActivity.this.startActivity(NewStockTwoMainActivity.class, extras);
                } else if (label.equals(res.getString(R.string.TradeMenu_TechnologyTrade))) {
                    extras.putString("typeKey", "1");
                    SpecialStockManagerActivity.this.startActivity(TechnologyCommonStock.class, extras);
                } else if (label.equals(res.getString(R.string.TradeMenu_MatchBusiness))) {
                    extras.putInt("type", 0);
                    extras.putInt("trade_type", 3);
                    extras.putString("typeKey", "101");
                    SpecialStockManagerActivity.this.startActivity(TradeCommonStock.class, extras);
                } else if (!label.equals(res.getString(R.string.TradeMenu_ThreeTrade))) {
                    // 三板和ETF单市场买卖在此不做处理
                    if (!label.equals(res.getString(R.string.ETFFundMenu_SingleMarketBuy))) {
                        // Reached only when the label is neither of the two skipped ones; any
                        // label that matches nothing here opens no screen.
                        if (label.equals(res.getString(R.string.TradeMenu_TenderOffer))) {
                            // name_Mark is a fixed literal, not the tapped label.
                            extras.putString("name_Mark", "要约申报");
                            extras.putInt("type", 4097);
                            extras.putInt("mark_type", 2);
                            extras.putString("typeKey", "50");
                            SpecialStockManagerActivity.this.startActivity(TenderOfferFragmentActivity.class, extras);
                        }
                    }
                }
            }
        }
    }

    /**
     * Hook that can stop a click before routing; here it always returns false, so nothing is
     * stopped. The parameter receives the stripped label, not a row position.
     */
    public boolean shouldIntercept(String position) {
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        // Style 40, with this activity as listener, sends header clicks to OnChildClick.
        String canDealTitle = getResources().getString(R.string.TradeMenu_SpecialStockManager);
        titleConfig.style = 40;
        titleConfig.title = canDealTitle;
        titleConfig.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.activity_special_stock_manager);
        ListView mListView = (ListView) findViewById(R.id.TradeMenu_ListView);
        this.header = (DzhHeader) findViewById(R.id.addTitle);
        // Created after setContentView, since the header is looked up in the
        // activity_special_stock_manager layout.
        this.header.create(this, this);
        String[] menuItems = getResources().getStringArray(R.array.SpecialStockManagerMenu);
        this.adapter = new ExpandableChildAdapter(this, menuItems);
        mListView.setAdapter(this.adapter);
        mListView.setOnItemClickListener(new SpecialStockItemClickListener());
    }

    @Override
    public boolean OnChildClick(View view) {
        // Tag 0 closes the screen; other Integer tags are ignored, and false is returned either
        // way.
        if (((Integer) view.getTag()).intValue() == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void changeLookFace(LookFace face) {
        super.changeLookFace(face);
        this.header.refreshLookFace();
    }
}
