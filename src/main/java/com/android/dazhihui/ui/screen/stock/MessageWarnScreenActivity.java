/*
 * Shows a single MessageWarnFragment under a title bar that has a back control and the gjyj string
 * as its title. init inflates the layout, reuses a fragment found under the tag
 * mMessageWarnListFragment or adds a new one to the frame, and then applies the current look face.
 * refreshList lets callers ask that fragment to refresh, and the back control finishes the
 * activity.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;

import app.bond.history.MessageWarnFragment;

public class MessageWarnScreenActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in init; changeLookFace recolors the bar and its two title texts only once this is
     * non-null.
     */
    public View titleLayout;
    public FrameLayout frameLayout;
    public MessageWarnFragment listFragment;

    /**
     * Does nothing until init has assigned listFragment.
     */
    public void refreshList() {
        if (listFragment != null) {
            listFragment.refresh();
        }
    }

    /**
     * BLACK and WHITE each choose a head background color resource and a matching text color for
     * the back and title views; other faces and null change nothing.
     */
    @Override
    public void changeLookFace(LookFace aLookFace) {
        super.changeLookFace(aLookFace);
        if (aLookFace != null) {
            switch (aLookFace) {
                case BLACK:
                    if (titleLayout != null) {
                        titleLayout.setBackgroundColor(getResources().getColor(R.color.theme_black_head_bg_color));
                        ((TextView) findViewById(R.id.title_back)).setTextColor(0xFFE6E6E6); // the back word and title in the bar's text colour
                        ((TextView) findViewById(R.id.title_str)).setTextColor(0xFFE6E6E6);
                    }
                    break;
                case WHITE:
                    if (titleLayout != null) {
                        titleLayout.setBackgroundColor(getResources().getColor(R.color.theme_white_head_bg_color));
                        ((TextView) findViewById(R.id.title_back)).setTextColor(0xFF333333);
                        ((TextView) findViewById(R.id.title_str)).setTextColor(0xFF333333);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.message_warn_activity);
        titleLayout = findViewById(R.id.title_layout);
        View backView = findViewById(R.id.title_back);
        TextView textView = (TextView) findViewById(R.id.title_str);
        textView.setText(getString(R.string.gjyj));
        backView.setOnClickListener(this);
        frameLayout = (FrameLayout) findViewById(R.id.frame);
        listFragment = (MessageWarnFragment) getSupportFragmentManager().findFragmentByTag("mMessageWarnListFragment");
        // The fragment is added only when no instance with this tag was restored.
        // listFragment points at the restored instance or the one created here.
        if (listFragment == null) {
            listFragment = new MessageWarnFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.frame, listFragment, "mMessageWarnListFragment").commit();
        }
        // Run last so that titleLayout and the title views are bound before they are recolored.
        changeLookFace(mLookFace);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
