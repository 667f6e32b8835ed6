/*
 * Shows `OptionGroupManageFragment` as the root fragment of a card-style group-editing screen.
 * Back closes the screen, and a right image button asks the fragment to start creating a group by
 * posting an empty "add_group" fragment result.
 */
package com.torvetor.market.option;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.R;
import com.torvetor.base.CardUIBaseActivity;

import app.signing.BaseFragment;

/**
 * 分组管理
 */
public class OptionGroupManageActivity extends CardUIBaseActivity {
    public static void start(Context context) {
        Intent intent = new Intent(context,OptionGroupManageActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initContent() {
        topBar.setTitle("编辑分组");
        topBar.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topBar.addRightImageButton(R.attr.skin_iv_add_option_group, R.id.topbar_right_button_id1)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // The fragment listens for this key on its parent fragment manager, so the key
                   // string must stay identical on both sides or the add button does nothing.
                   getSupportFragmentManager().setFragmentResult("add_group", new Bundle());
                }
            });
    }

    @Override
    public boolean supportElder() {
        return true;
    }

    @Override
    public boolean supportSkinChange() {
        return true;
    }

    @Override
    public BaseFragment createRootFragment() {
        return new OptionGroupManageFragment();
    }
}
