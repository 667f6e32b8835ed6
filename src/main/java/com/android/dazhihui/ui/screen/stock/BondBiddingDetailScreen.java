/*
 * Shows bond bidding-quote details in a fragment under a DzhHeader title bar. start packs the
 * stock code, key, close price and decimal length into the Intent. init reads them back and hands
 * them to BondBiddingDetailFragment.newInstance, which fills the fragment container. The header
 * calls createTitleObj for its title and listener, and OnChildClick closes the activity when the
 * clicked child is tagged 0.
 */
package com.android.dazhihui.ui.screen.stock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.bond.history.BondBiddingDetailFragment;

public class BondBiddingDetailScreen extends BaseActivity implements DzhHeader.OnChildClickListener,
        DzhHeader.HeaderCallback {

    /**
     * Read by createTitleObj as the header text.
     */
    public String title = "竞买应价详情";
    public DzhHeader header;

    public static void start(Context context, String stockCode,
                             int key, int closePrice, int decimalLength) {
        Intent intent = new Intent(context, BondBiddingDetailScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("stockCode", stockCode);
        intent.putExtra("key", key);
        intent.putExtra("closePrice", closePrice);
        intent.putExtra("decimalLength", decimalLength);
        context.startActivity(intent);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dzhheader);
        header = findViewById(R.id.dzhheader);
        // The header is set up before the Intent check, so it exists even on the path that
        // finishes at once.
        header.setup(this, this);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        String stockCode = intent.getStringExtra("stockCode");
        // Missing extras fall back to 0, so the fragment then receives 0 for key, close price and
        // decimal length.
        int key = intent.getIntExtra("key", 0);
        int closePrice = intent.getIntExtra("closePrice", 0);
        int decimalLength = intent.getIntExtra("decimalLength", 0);
        BondBiddingDetailFragment fgt = BondBiddingDetailFragment
                .newInstance(stockCode, key, closePrice, decimalLength);
        // replace swaps out any fragment already in the container, leaving only this one there.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fgt, "BondBiddingDetailFragment")
                .commit();
    }

    @Override
    public boolean OnChildClick(View v) {
        // The cast unboxes the view's tag, so every clicked header child needs an Integer tag.
        // Returning true marks the click as handled for every tag.
        int tag = (int) v.getTag();
        if (tag == 0) {
            finish();
        }
        return true;
    }

    @Override
    public void changeLookFace(LookFace mLookFace) {
        super.changeLookFace(mLookFace);
        if (header != null) {
            header.changeLookFace(mLookFace);
        }
    }

    @Override
    public void getTitle(DzhHeader header) {

    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig headerObj) {
        headerObj.title = title;
        headerObj.flags = 40;
        headerObj.listener = this;
    }
}
