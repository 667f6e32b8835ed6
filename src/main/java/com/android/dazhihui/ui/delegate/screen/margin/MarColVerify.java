package com.android.dazhihui.ui.delegate.screen.margin;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * The check before the credit-line change (flag 8660): the user confirms the change notice once,
 * then MarginCreditChangeMain opens with this screen's extras. verifyEnabled is set from the login
 * answer; with it off the screen passes straight on.
 */
public class MarColVerify extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    public static boolean verifyEnabled = true;
    /** True once the notice was confirmed; the margin menu then opens the change screen directly. */
    public static boolean verified = false;

    public DzhHeader mHeader;

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        if (!verifyEnabled) {
            passOn();
            return;
        }
        setContentView(R.layout.margin_contractextension_rule_layout);
        mHeader = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        mHeader.setup(this, this);
        ((TextView) findViewById(R.id.tv_tip)).setText(R.string.MarColVerify_tip);
        ((Button) findViewById(R.id.btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passOn();
            }
        });
    }

    public final void passOn() {
        verified = true;
        startActivity(MarginCreditChangeMain.class, getIntent().getExtras());
        finish();
    }

    @Override
    public boolean OnChildClick(View v) {
        if ((int) v.getTag() == 0) {
            finish();
        }
        return true;
    }

    @Override
    public void changeLookFace(LookFace look) {
        super.changeLookFace(look);
        if (mHeader != null) {
            mHeader.refresh();
        }
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig t) {
        t.style = 40;
        t.callback = this;
        t.title = getString(R.string.MarColVerify_title);
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.mHeader = header;
    }
}
