/*
 * Hosts the add-price-alert screen: a title bar above a frame that holds one AddWarningScreen
 * fragment. init first builds the bar, then finds or adds the fragment, then applies the current
 * theme. Every touch on the window first asks the fragment to dismiss its tip popup, and the back
 * control closes the activity.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;

import app.bond.history.AddWarningScreen;

public class AddWarningActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null until init assigns it, which is why dispatchTouchEvent checks it first.
     */
    public AddWarningScreen addWarningFragment;

    public View titleLayout;

    public FrameLayout fragmentContainer;


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs for every touch anywhere in the window before normal dispatch, so the popup closes
        // even when the touch lands outside it.
        if (addWarningFragment != null) {
            addWarningFragment.dismissTipPopup();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.message_warn_activity);
        titleLayout = findViewById(R.id.title_layout);
        View backImg = findViewById(R.id.title_back);
        TextView tvTitle = findViewById(R.id.title_str);
        tvTitle.setText(getString(R.string.gjyj));
        backImg.setOnClickListener(this);
        fragmentContainer = findViewById(R.id.frame);
        // On recreation the FragmentManager has already restored this fragment, and reusing it
        // keeps a single copy in the frame.
        addWarningFragment = (AddWarningScreen) this.getSupportFragmentManager().findFragmentByTag("mAddWarningFragment");
        // The fragment is added under the tag "mAddWarningFragment" only when no restored one
        // exists.
        if (addWarningFragment == null) {
            addWarningFragment = new AddWarningScreen();
            this.getSupportFragmentManager().beginTransaction().add(R.id.frame, addWarningFragment, "mAddWarningFragment").commit();
        }
        // Called after titleLayout is assigned so the bar gets the theme colours on first show.
        changeLookFace(mLookFace);
    }

    @Override
    public void changeLookFace(LookFace mLookFace) {
        super.changeLookFace(mLookFace);
        if (mLookFace != null) {
            switch (mLookFace) {
                case BLACK:
                    // A call made before init finds titleLayout null and skips the bar styling,
                    // leaving only the base class theming.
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
            }
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the back control is registered with this listener.
        if (id == R.id.title_back) {
            finish();
        }

    }
}
