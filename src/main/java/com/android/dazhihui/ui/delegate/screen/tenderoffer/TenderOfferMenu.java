/*
 * Shows the tender offer menu of three image buttons, declare, relieve and info, each launching
 * TenderOfferFragmentActivity. init sets the layout, bindViews finds the header and buttons, and
 * setListeners then registers this activity as their click listener, so that order must hold.
 * onClick builds the Bundle from the clicked view's id.
 */
package com.android.dazhihui.ui.delegate.screen.tenderoffer;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.util.FeatureSwitches;

/**
 * 要约收购菜单.
 */
public class TenderOfferMenu extends DelegateBaseActivity
        implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback ,View.OnClickListener {

    public DzhHeader header;
    public ImageView declareView, relieveView, infoView;


    // header - click event
    @Override
    public boolean OnChildClick(View v) {
        // The tag is cast to Integer, so each header child reaching here needs an Integer tag; 0
        // closes the screen.
        switch (((Integer) v.getTag())) {
            case 0:
                finish();
                break;
            default:
                break;
        }
        return false;
    }

    public final void bindViews() {
        header = (DzhHeader)findViewById(R.id.addTitle);
        header.setup(this, this);
        declareView = (ImageView)findViewById(R.id.iv_offer_declare);
        relieveView = (ImageView)findViewById(R.id.iv_offer_relieve);
        infoView = (ImageView)findViewById(R.id.iv_offer_info);
    }

    public final void placeholder() {
    }

    /**
     * Needs bindViews to have run, since it dereferences all three views.
     */
    public final void setListeners() {
        this.declareView.setOnClickListener(this);
        this.relieveView.setOnClickListener(this);
        this.infoView.setOnClickListener(this);
        // When the flag equals 8661 the info button is hidden; its listener stays attached, but a
        // GONE view receives no taps.
        if (FeatureSwitches.getFlag() == 8661) {
            //要约收购信息
            infoView.setVisibility(View.GONE);
        }
    }

    // 切换主题。
    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        this.header.refreshTheme();
    }

    // 创建标题.
    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        String title = this.getResources().getString(R.string.TradeMenu_TenderOffer);
        titleConfig.style = 40;
        titleConfig.title = title;
        titleConfig.callback = this;
    }


    @Override
    public void getTitle(DzhHeader dzhHeader) {
        this.header = dzhHeader;
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        setContentView(R.layout.trade_tender_offer_layout);

        bindViews();
        placeholder();
        setListeners();
    }

    @Override
    public void onClick(View v) {
        // Only the three buttons register this listener, so one of the three branches always
        // applies.
        int id = v.getId();

        Bundle bundle = new Bundle();
        if (id == R.id.iv_offer_declare) {
            //要约申报
            bundle.putString("name_Mark", "要约申报");
            // Declare and relieve share mark_type 2 and differ only in type, 4097 versus 4098.
            bundle.putInt("type", 4097);
            bundle.putInt("mark_type", 2);

        } else if (id == R.id.iv_offer_relieve) {
            //要约解除
            bundle.putString("name_Mark", "要约解除");
            bundle.putInt("type", 4098);
            bundle.putInt("mark_type", 2);
        } else if (id == R.id.iv_offer_info) {
            //要约收购信息
            bundle.putString("name_Mark", "要约收购信息");
            // Info carries mark_type 1 and no type extra.
            bundle.putInt("mark_type", 1);
        }
        // Every button opens the same activity; only the extras differ.
        this.startActivity(TenderOfferFragmentActivity.class, bundle);
    }
}
