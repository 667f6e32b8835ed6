/*
 * Hosts a PlateAbnormalChangeView under a header on the 板块异动 screen. The view's refresh starts in
 * onResume and stops in onPause, so it runs only while the screen is in the foreground. The
 * activity registers itself as the header's button listener and title callback, and a header
 * button tagged 0 closes it. Theme changes recolour the root background and pass the look face to
 * the header and the view.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.stockchart.PlateAbnormalChangeView;

/**
 * 板块异动 页面
 */
public class PlateAbnormalChangeActivity extends BaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback{

    public PlateAbnormalChangeView changeView;
    public View rootView;
    public DzhHeader headerView;

    @Override
    public boolean OnChildClick(View view) {
        // The tag must be a non-null Integer; only tag 0 finishes, and every click is reported as
        // handled.
        int tag = (Integer) view.getTag() ;
        switch (tag){
            case 0:
                finish(); break;
        }
        return true;
    }


    @Override
    public void changeLookFace(LookFace mLookFace) {
        super.changeLookFace(mLookFace);
        // rootView and changeView are used without null checks, so they must already be set by
        // init.
        if (mLookFace != null) {
            if (mLookFace == LookFace.BLACK) {
                // Colours are packed ARGB ints; -1 below is opaque white.
                rootView.setBackgroundColor(-15789799);
            } else {
                rootView.setBackgroundColor(-1);
            }
            if (headerView != null) {
                headerView.changeLookFace(mLookFace);
            }
            changeView.applyLookFace(mLookFace) ;
        }
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.style = 40 ;
        titleConfig.title = "板块异动" ;
    }
    @Override
    public void getTitle(DzhHeader header) {
        // Holds the same header already assigned in init.
        headerView=header;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.plate_abnormal_change_activity);
        rootView = findViewById(R.id.root_view) ;
        changeView = findViewById(R.id.change_view) ;
        headerView = findViewById(R.id.title);
        headerView.setOnHeaderButtonClickListener(this);
        headerView.create(this, this);
    }



    @Override
    public void onPause() {
        super.onPause();
        changeView.stopRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        changeView.startRefresh();
    }

}
