package com.android.dazhihui.ui.delegate.screen.margin;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.margin.contract.MarginEntrustFragment;
import app.signing.BaseFragment;

/**
 * Credit-trade screen of a margin account. "mode" picks the operation pair shown as two tabs and
 * "type" the tab opened first: mode 0 credit buy, 1 short sell, 2 cash repay / sell to repay,
 * 3 return stock / buy to return. Each tab is a MarginGeneralEntrust of entrust type 2, 3, 5 or 4, but for the
 * direct repayments (cash repay, return stock): a MarginEntrustFragment of type 0 (money) or 1 (stock).
 * A stock handed in ("scode", "saccount" = quantity, "sprice") is kept in stockCode / account /
 * price and in the carried fields until the entrust page takes it over and clears them.
 */
public class MarginCommonScreen2 extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    private static final String[][] TAB_NAMES = {{"融资买入", "融资买入"}, {"融券卖出", "融券卖出"}, {"现金还款", "卖券还款"}, {"现券还券", "买券还券"}};
    private static final int[] ENTRUST_TYPES = {2, 3, 5, 4};

    public int mode;
    public int selectedTab;
    public String stockCode;
    public String account;
    public String price;
    public String carriedCode;
    public String carriedName;
    public String carriedPrice;
    public String carriedExtra;
    /** Contract number and default pin handed back by the contract list (MarginContractScreen). */
    public String inputPinAgainEdit;
    public String useDefaultPin;
    public DzhHeader header;
    public BaseFragment currentFragment;
    private Bundle extras;
    private TextView[] tabViews;
    private View[] tabIndicators;

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.trade_common_layout);
        extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        mode = Math.max(0, Math.min(3, extras.getInt("mode")));
        selectedTab = extras.getInt("type") == 1 ? 1 : 0;
        stockCode = extras.getString("scode");
        account = extras.getString("saccount");
        price = extras.getString("sprice");
        carriedCode = stockCode;
        carriedName = account;
        carriedPrice = price;
        header = (DzhHeader) findViewById(R.id.trade_header);
        tabViews = new TextView[]{(TextView) findViewById(R.id.tv_buy), (TextView) findViewById(R.id.tv_sell)};
        tabIndicators = new View[]{findViewById(R.id.vBuy), findViewById(R.id.vSell)};
        int[] unused = {R.id.tv_cancel, R.id.vCancel, R.id.tv_cc, R.id.vCc, R.id.tv_search, R.id.vSearch};
        for (int id : unused) {
            View v = findViewById(id);
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }
        // Modes 0 and 1 are a single operation: one tab only.
        if (mode < 2) {
            tabViews[1].setVisibility(View.GONE);
            tabIndicators[1].setVisibility(View.GONE);
            selectedTab = 0;
        }
        for (int i = 0; i < tabViews.length; i++) {
            final int index = i;
            tabViews[i].setText(TAB_NAMES[mode][i]);
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedTab != index) {
                        selectTab(index);
                    }
                }
            });
        }
        header.setup(this, this);
        selectTab(selectedTab);
    }

    public void selectTab(int index) {
        selectedTab = index;
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setTextColor(i == index ? getResources().getColor(R.color.bule_color) : -13421773);
            tabIndicators[i].setVisibility(i == index ? View.VISIBLE : View.INVISIBLE);
        }
        header.setTitle(TAB_NAMES[mode][index]);
        FragmentManager fm = getSupportFragmentManager();
        BaseFragment fragment = mode >= 2 && index == 0 ? new MarginEntrustFragment() : new MarginGeneralEntrust();
        Bundle args = new Bundle();
        args.putInt("type", mode >= 2 && index == 0 ? mode - 2 : ENTRUST_TYPES[mode]);
        args.putBoolean("special_flag", extras.getBoolean("special_flag", false));
        // the stock return's table: the short contracts still owed (as MarginGeneralEntrust's type 4 asks for them)
        args.putInt("category", extras.getBoolean("special_flag", false) ? 12370 : 12028);
        fragment.setArguments(args);
        FragmentTransaction t = fm.beginTransaction();
        t.replace(R.id.trade_content, fragment, "" + index);
        t.commit();
        currentFragment = fragment;
    }

    @Override
    public boolean OnChildClick(View view) {
        if (view.getTag() instanceof Integer && ((Integer) view.getTag()).intValue() == 0) {
            finish();
        }
        return true;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.style = 40;
        titleConfig.listener = this;
        titleConfig.title = TAB_NAMES[mode][selectedTab];
    }

    @Override
    public void getTitle(DzhHeader title) {
        this.header = title;
    }
}
