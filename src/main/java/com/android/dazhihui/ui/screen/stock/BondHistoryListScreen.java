/*
 * Shows a bond's full history in two tabs under a DzhHeader: declarations at position 0 and deals
 * at position 1. start passes the code, selected tab, deal type, close price and decimal length.
 * init reads them into fields, builds the TitleIndicator with both titles and shows the selected
 * tab. showFragment packs those fields into a fresh Bundle and replaces the bottom container with
 * that tab's fragment. contentFragment is the fragment shown last, and pause, resume, destroy and
 * theme changes are forwarded to it.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TitleIndicator;

import app.signing.BaseFragment;
import app.bond.history.BondDealHistoryFragment;
import app.bond.history.BondQuoteHistoryFragment;

import java.util.ArrayList;

public class BondHistoryListScreen extends BaseActivity implements TitleIndicator.OnTabReselectedListener,
        DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {

    public DzhHeader header;

    /**
     * The fragment last shown by showFragment; the lifecycle and theme overrides act on it.
     */
    public BaseFragment contentFragment;

    public String code;
    public byte dealType;
    public int closePrice;
    public int decimalLength;

    public int select;

    public TitleIndicator titleIndicator;

    public static StockVo stockVo;


    /**
     * Maps a tab title to its index in the list init builds: "申报信息" gives 0, "成交信息" gives 1, and
     * any other string gives -1. A null type throws, because a String switch calls hashCode.
     */
    public static int positionOfType(String type) {
        int position;
        switch (type) {
            case "成交信息":
                position = 1;
                break;
            case "申报信息":
                position = 0;
                break;
            default:
                position = -1;
        }
        return position;
    }

    public static void start(Context context, String code, int select, byte dealType, int closePrice, int decimalLength) {
        Intent intent = new Intent(context, BondHistoryListScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("select", select);
        intent.putExtra("code", code);
        intent.putExtra("dealType", dealType);
        intent.putExtra("decimalLength", decimalLength);
        intent.putExtra("closePrice", closePrice);
        context.startActivity(intent);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bond_history);
        Intent intent = getIntent();
        // select defaults to 0, the declarations tab. For example, start with select 1 highlights
        // "成交信息" and shows BondDealHistoryFragment.
        select = intent.getIntExtra("select", 0);
        decimalLength = intent.getIntExtra("decimalLength", 0);
        closePrice = intent.getIntExtra("closePrice", 0);
        code = intent.getStringExtra("code");
        dealType = intent.getByteExtra("dealType", (byte) 0);

        header = findViewById(R.id.header);
        header.setup(this, this);

        titleIndicator = findViewById(R.id.title_indicator);
        titleIndicator.setTabDisplayNumber(5);
        titleIndicator.setChangeSelectedTextSize(true);
        titleIndicator.setVisibility(View.VISIBLE);
        ArrayList<String> titles = new ArrayList<>();
        // This title order must match createFragment's positions so the highlighted tab and the
        // shown fragment agree.
        titles.add("申报信息");
        titles.add("成交信息");
        titleIndicator.setTitlesAndSelect(titles, select);
        titleIndicator.setOnTabReselectedListener(this);

        // Shows content for the tab init selected; later changes arrive through onTabReselected.
        showFragment(select);
    }

    public final void showFragment(int position) {
        contentFragment = findOrCreateFragment(position);
        // Each call builds a new Bundle from the fields init read, so both tabs get the same code,
        // deal type and price settings.
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        bundle.putByte("dealType", dealType);
        bundle.putInt("closePrice", closePrice);
        bundle.putInt("decimalLength", decimalLength);
        contentFragment.setBundle(bundle);
        // replace removes the previous tab's fragment from the container, so only one tab's
        // fragment is attached at a time.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.bottom_container, contentFragment)
                .commit();
    }

    @Override
    public boolean OnChildClick(View v) {
        int tag = (int) v.getTag();
        if (tag == 0) {
            finish();
        }
        return true;
    }

    @Override
    public void onTabReselected(int position) {
        // Rebuilds the content for the given position; this callback is the only tab listener init
        // registers.
        showFragment(position);
    }

    public final String fragmentTag(int position) {
        return "BondHistoryListScreen position:" + position;
    }

    /**
     * Any position other than 0 yields the deal history fragment, so out-of-range values,
     * including -1 from positionOfType, show deals.
     */
    public final BaseFragment createFragment(int position) {
        switch (position) {
            case 0:
                return new BondQuoteHistoryFragment();
            default:
                return new BondDealHistoryFragment();
        }
    }

    /**
     * Returns the fragment the manager holds under fragmentTag(position) if there is one,
     * otherwise a new one from createFragment.
     */
    public final BaseFragment findOrCreateFragment(int position) {
        String tag = fragmentTag(position);
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            fragment = createFragment(position);
        }
        return fragment;
    }

    @Override
    public void onPause() {
        // The hook runs before super.onPause and only while the fragment is attached to this
        // activity.
        if (contentFragment != null && contentFragment.isAdded()) {
            contentFragment.beforeHidden();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after super.onResume, again only while the fragment is attached.
        if (contentFragment != null && contentFragment.isAdded()) {
            contentFragment.show();
        }
    }

    @Override
    public void onDestroy() {
        if (contentFragment != null && !contentFragment.isAdded()) {
            contentFragment.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void changeLookFace(LookFace mLookFace) {
        super.changeLookFace(mLookFace);
        if (mLookFace != null) {
            // The theme goes to the content fragment, tab strip and header before the per-theme
            // adjustments below.
            if (contentFragment != null) {
                contentFragment.changeLookFace(mLookFace);
            }
            if (titleIndicator != null) {
                titleIndicator.refreshSkin();
            }
            if (header != null) {
                header.refreshTheme();
            }
            switch (mLookFace) {
                case WHITE:
                    Drawable drawable = getResources().getDrawable(R.drawable.back_arrow);
                    androidx.core.graphics.drawable.DrawableCompat.setTint(drawable,
                            getResources().getColor(R.color.white_style_text_black));
                    break;
                case BLACK:
                    // In the black theme the tab strip also gets its own background colour.
                    titleIndicator.setBackgroundResource(R.color.black_style_black3);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void getTitle(DzhHeader header) {
        // Keeps the header instance the callback passes, replacing the one init found.
        this.header = header;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig headerObj) {
        headerObj.flags = 40;
        // The header title shown above both tabs.
        headerObj.title = "全部历史";
        headerObj.listener = this;
    }

}
