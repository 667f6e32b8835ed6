package com.android.dazhihui.ui.delegate.screen.ggt;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.ggtnew.GgtEntrustNew;

/**
 * The HK connect buy/sell screen opened from the menus, holdings and cancel lists: it shows the
 * GgtEntrustNew page with the extras it was opened with ("type" 0 buy / 1 sell, "sh_sz_type"
 * 0 Shanghai / 1 Shenzhen link, and the stock code and account when given).
 */
public class GgtEntrust extends DelegateBaseActivity {

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.ggt_entrust_container);
        setContentView(container);
        if (savedInstanceState == null) {
            GgtEntrustNew page = new GgtEntrustNew();
            page.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.ggt_entrust_container, page).commit();
        }
    }
}
