/*
 * Lists the rows of one OTC query in a table screen. init reads "screenId" and the optional title
 * "name_Mark" from the intent, falling back to titleOf(screenId), then places a
 * CancelOrderFragment whose "category" argument is queryCategory(). The base class queries
 * screenId itself; subclasses return a fixed function, so screenId then only picks the title. For
 * example, OtcEntrust started with screenId 16385 and no "name_Mark" is titled "认购" but lists
 * function 12692.
 */
package com.android.dazhihui.ui.delegate.screen.otc;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.trade.querymenu.CancelOrderFragment;

/**
 * OTC query table of the older OTC menu: "screenId" is the query function (12692 products,
 * 12698 cancel, 12702 / 12704 today's orders / deals, 12706 / 12708 history, 12714 / 12718 /
 * 12720 appointments, 12996 risk products); the table fragment sends it and lists the rows.
 */
public class OtcQuery extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    public int screenId;
    public String title;

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Without extras an empty Bundle is used, so screenId becomes 0 and the title falls to the
        // default "查询".
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        screenId = extras.getInt("screenId");
        title = extras.getString("name_Mark");
        // A caller's "name_Mark" always wins over the built-in title table.
        if (title == null) {
            title = titleOf(screenId);
        }
        // The title is resolved before setup(this, this) hands this activity to the header as its
        // title callback.
        setContentView(R.layout.trade_base_layout);
        ((DzhHeader) findViewById(R.id.mainmenu_upbar)).setup(this, this);
        CancelOrderFragment fragment = new CancelOrderFragment();
        Bundle args = new Bundle();
        args.putInt("category", queryCategory());
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.trade_content_base, fragment).commit();
    }

    /** The function the table queries; OtcEntrust overrides it to list the products. */
    public int queryCategory() {
        // The menu id doubles as the query function, which holds for the query ids 12692 to 12996
        // in titleOf.
        return screenId;
    }

    /**
     * Static, so other screens can name an id the same way; any unknown id gets "查询".
     */
    public static String titleOf(int screenId) {
        switch (screenId) {
            case 12692: return "产品查询";
            case 12698: return "撤单";
            case 12702: return "当日委托";
            case 12704: return "当日成交";
            case 12706: return "历史委托";
            case 12708: return "历史成交";
            case 12714: return "预约撤单";
            case 12718: return "当日预约委托";
            case 12720: return "历史预约委托";
            case 12996: return "风险产品查询";
            case 16385: return "认购";
            case 16386: return "申购";
            case 16387: return "赎回";
            case 16388: return "资金份额";
            default: return "查询";
        }
    }

    @Override
    public boolean OnChildClick(View v) {
        // The instanceof test keeps a null or non-Integer tag from closing the screen; tag 0 is
        // the back button.
        if (v.getTag() instanceof Integer && ((Integer) v.getTag()).intValue() == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 40;
        config.title = title;
        config.listener = this;
    }
}
