/*
 * Hosts one fragment under a header built in code. The fragment's class name comes from the "name"
 * extra and the header title from "templateTitle". The same extras bundle is handed to the
 * fragment both as its arguments and through setBundle. Tapping the header's back child finishes
 * the activity.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.signing.BaseFragment;

public class TemplateActivity extends BaseActivity {
    @Override
    public void init(Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(this);
        // Orientation 1 is LinearLayout.VERTICAL, so the header sits above the content frame.
        root.setOrientation(1);
        DzhHeader mheader = new DzhHeader(this, null);
        mheader.setBackgroundResource(R.drawable.title_bg);
        mheader.create(this, new DzhHeader.HeaderCallback() {
            @Override
            public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
                config.style = 4392;
                config.listener = new DzhHeader.OnChildClickListener() {
                    @Override
                    public boolean OnChildClick(View child) {
                        // Only tag 0 is consumed; clicks on any other header child return false.
                        if (((Integer) child.getTag()).intValue() != 0) {
                            return false;
                        }
                        TemplateActivity.this.finish();
                        return true;
                    }
                };
            }

            @Override
            public void getTitle(DzhHeader header) {
            }
        });
        // Width -1 is MATCH_PARENT; the height is fixed to the title_height dimension.
        root.addView(mheader, -1, getResources().getDimensionPixelSize(R.dimen.title_height));
        FrameLayout content = new FrameLayout(this);
        // The frame needs an id so the fragment transaction can target it; a fixed one, so a
        // restored fragment finds it again after recreation.
        content.setId(Integer.MAX_VALUE);
        root.addView(content);
        setContentView(root);
        if (getIntent() != null) {
            Bundle bid = getIntent().getExtras();
            String fragName = bid.getString("name");
            mheader.setTitle(bid.getString("templateTitle"));
            // A recreated activity gets its fragment back from the saved state; adding another
            // would stack a second copy in the frame.
            if (savedInstanceState == null) {
                // Fragment.instantiate creates the class named in "name" by reflection and sets
                // bid as its arguments. The cast fails with a ClassCastException if that class
                // does not extend BaseFragment.
                BaseFragment fragment = (BaseFragment) Fragment.instantiate(this, fragName, bid);
                fragment.setBundle(bid);
                // commit is asynchronous, so the fragment attaches to the frame after this method
                // returns.
                getSupportFragmentManager().beginTransaction().add(content.getId(), fragment).commit();
            }
        }
    }
}
