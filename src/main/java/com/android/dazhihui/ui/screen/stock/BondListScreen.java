/*
 * Opens one screen that shows a single list fragment for a bond, picked by an integer "type"
 * extra. Each static starter builds an intent with that type, a title and the codes the list
 * needs, and then starts this activity. init reads the intent, hooks the header to this activity
 * and adds the fragment for that type. Types 3 and 4 use the bidding fragment, 5 uses the deal
 * fragment and 1 uses the publisher list; any other type adds no fragment.
 */
package com.android.dazhihui.ui.screen.stock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.bond.history.BondBiddingDealFragment;
import app.bond.history.BondBiddingFragment;
import app.signing.BondListFragment;

/**
 * Acts as its own header callback: createTitleObj supplies the title config, and OnChildClick
 * handles the back button.
 */
public class BondListScreen  extends BaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    public DzhHeader header;
    public String title;

    /**
     * Type 1 screen, whose fragment gets the whole extras bundle, so the extra keys here must
     * match what BondListFragment reads.
     */
    public static void startPublisherBonds(Context context, String bondCode, int publisherCode) {
        Intent intent = new Intent(context, BondListScreen.class);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity, such as an application or service context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("type", 1);
        intent.putExtra("title", "关联债券");
        intent.putExtra("bondCode", bondCode);
        intent.putExtra("publisherCode", publisherCode);
        context.startActivity(intent);
    }

    /**
     * Type 3 screen; closePrice and decimalLength are handed on as ints to
     * BondBiddingFragment.newInstance.
     */
    public static void startBidList(Context context, String code, int closePrice, int decimalLength) {
        Intent intent = new Intent(context, BondListScreen.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("code", code);
        intent.putExtra("type", 3);
        intent.putExtra("title", "竞买");
        intent.putExtra("closePrice", closePrice);
        intent.putExtra("decimalLength", decimalLength);
        context.startActivity(intent);
    }

    /**
     * Type 4 screen; it differs from startBidList only in the type and title, and init sends it to
     * the same fragment.
     */
    public static void startAskList(Context context, String code, int closePrice, int decimalLength) {
        Intent intent = new Intent(context, BondListScreen.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("code", code);
        intent.putExtra("type", 4);
        intent.putExtra("title", "应价");
        intent.putExtra("closePrice", closePrice);
        intent.putExtra("decimalLength", decimalLength);
        context.startActivity(intent);
    }

    /**
     * Type 5 screen. init passes only code, closePrice and decimalLength on to
     * BondBiddingDealFragment.
     */
    public static void startDealList(Context context, String code, int closePrice, int decimalLength) {
        Intent intent = new Intent(context, BondListScreen.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("code", code);
        intent.putExtra("type", 5);
        intent.putExtra("title", "成交");
        intent.putExtra("listType", (byte) 13);
        intent.putExtra("sortField", (byte) 1);
        intent.putExtra("sortType", (byte) 0);
        intent.putExtra("closePrice", closePrice);
        intent.putExtra("decimalLength", decimalLength);
        context.startActivity(intent);
    }

    /**
     * A header child whose tag is 0 closes the screen. The click is reported as handled either
     * way.
     */
    public boolean OnChildClick(View view) {
        if (((Integer) view.getTag()).intValue() == 0) {
            finish();
        }
        return true;
    }

    public void changeLookFace(LookFace face) {
        super.changeLookFace(face);
        if (this.header != null) {
            this.header.applyLookFace(face);
        }
    }

    /**
     * init sets title before it registers the header callbacks, so the text is ready to be copied
     * here.
     */
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.title = this.title;
        titleConfig.height = 40;
        titleConfig.callback = this;
    }

    public void getTitle(DzhHeader dzhHeader) {
    }

    /**
     * The layout must give R.id.dzhheader for the header and R.id.fragment_container, which every
     * fragment is added to.
     */
    public void init(Bundle bundle) {
        this.setContentView(R.layout.activity_dzhheader);
        this.header = ((DzhHeader) this.findViewById(R.id.dzhheader));
        Intent intent = this.getIntent();
        if (intent != null) {
            this.title = intent.getStringExtra("title");
            // Defaults to 0 when no type was passed, which matches no branch below and so adds no
            // fragment.
            int type = intent.getIntExtra("type", 0);
            this.header.setCallbacks(this, this);
            Bundle extras = intent.getExtras();
            // After recreation (the phone turned) the fragment manager restores the fragment, so adding it again
            // would show a second copy over it.
            if (extras != null && bundle == null) {
                FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
                if (type == 3 || type == 4) {
                    String code = extras.getString("code");
                    int closePrice = extras.getInt("closePrice");
                    int decimalLength = extras.getInt("decimalLength");
                    // Type is passed on so one fragment class can serve both type 3 and type 4.
                    BondBiddingFragment biddingFragment = BondBiddingFragment.newInstance(code, type, closePrice, decimalLength);
                    transaction.add(R.id.fragment_container, biddingFragment, "BondBiddingListFragment");
                } else if (type == 5) {
                    String code = extras.getString("code");
                    int closePrice = extras.getInt("closePrice");
                    int decimalLength = extras.getInt("decimalLength");
                    BondBiddingDealFragment dealFragment = BondBiddingDealFragment.newInstance(code, closePrice, decimalLength);
                    transaction.add(R.id.fragment_container, dealFragment, "BondBiddingDealListFragment");
                } else if (type == 1) {
                    BondListFragment publisherFragment = BondListFragment.newInstance(extras);
                    transaction.add(R.id.fragment_container, publisherFragment, "PublisherBondListFragment");
                }
                // commitAllowingStateLoss does not throw if the activity's state has already been
                // saved, but then the add can be lost when the state is restored.
                transaction.commitAllowingStateLoss();
            }
        }
    }
}
