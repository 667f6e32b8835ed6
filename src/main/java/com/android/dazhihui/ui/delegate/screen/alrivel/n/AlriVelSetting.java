/*
 * Shows a settings screen with three rows, each opening its own activity: agreement signing,
 * automatic balance setting and authority logoff. init sets the content view before initViews,
 * because initViews looks up the header and rows by id in that layout. In the header, only the
 * button tagged 0 reacts, and it closes the screen.
 */
package com.android.dazhihui.ui.delegate.screen.alrivel.n;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

public class AlriVelSetting extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback, View.OnClickListener {
    /**
     * Set both by initViews and by the getTitle callback; changeLookFace dereferences it, so it
     * must be assigned before a theme change arrives.
     */
    public DzhHeader header;
    public RelativeLayout signLayout;
    public RelativeLayout autoBalanceLayout;
    public RelativeLayout cancelLayout;

    @Override
    public boolean OnChildClick(View view) {
        // A tag that is not an Integer would throw ClassCastException here.
        int id = (Integer) view.getTag();
        if (id == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    @Override
    public void changeLookFace(LookFace face) {
        super.changeLookFace(face);
        this.header.refreshLookFace();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.title = "设置";
        config.style = 40;
        config.listener = this;
    }

    public final void initViews() {
        this.header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        // This activity is passed as both the child-click listener and the header callback.
        this.header.setup(this, this);
        this.signLayout = (RelativeLayout) findViewById(R.id.rlAgreementSign);
        this.autoBalanceLayout = (RelativeLayout) findViewById(R.id.rlAutoBalance);
        this.cancelLayout = (RelativeLayout) findViewById(R.id.rlAgreementCancel);
        // All three rows share this activity as their listener, and onClick tells them apart only
        // by view id.
        this.signLayout.setOnClickListener(this);
        this.autoBalanceLayout.setOnClickListener(this);
        this.cancelLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click from any view whose id matches none of the three rows starts nothing.
        if (v.getId() == R.id.rlAgreementSign) {
            startActivity(AlriVelAgreementSign.class);
        } else if (v.getId() == R.id.rlAutoBalance) {
            startActivity(AlriVelAutoBalanceSetting.class);
        } else if (v.getId() == R.id.rlAgreementCancel) {
            startActivity(AlriVelAuthorityLogoff.class);
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // The layout must be in place before initViews, or the findViewById lookups return null
        // and the listener calls fail.
        setContentView(R.layout.alrivel_setting_layout);
        initViews();
    }
}
