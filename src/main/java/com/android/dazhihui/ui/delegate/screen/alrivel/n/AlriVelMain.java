/*
 * Hosts one trade fragment under a titled header whose right button changes role with a feature
 * flag. When FeatureSwitches.getFlag() returns 8635, the header shows a settings icon and the
 * button opens AlriVelSetting. Otherwise it shows a question icon and opens BrowserActivity on
 * buybackUrl. createTitleObj and OnChildClick test the same flag value, so the icon always matches
 * the action.
 */
package com.android.dazhihui.ui.delegate.screen.alrivel.n;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.signing.BaseFragment;
import app.alrivel.main.AlriVelMainFragment;
import app.util.FeatureSwitches;

public class AlriVelMain extends TradeBaseFragmentActivity {
    /**
     * Passed to BrowserActivity under the "nexturl" key whenever the flag is not 8635.
     */
    public final String buybackUrl = "http://buyback.example:8901/buyback/buyback.html";

    @Override
    public boolean OnChildClick(View view) {
        // Header buttons are told apart by their Integer tag: 0 closes the screen and 3 is the
        // right button, while other tags do nothing.
        int id = (Integer) view.getTag();
        switch (id) {
            case 0: {
                finish();
            }
            break;
            case 3: {
                // With flag 8635 the right button opens the settings screen, otherwise the help page
                if (FeatureSwitches.getFlag() == 8635) {
                    startActivity(AlriVelSetting.class);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("nexturl", buybackUrl);
                    startActivity(BrowserActivity.class, bundle);
                }
            }
            break;
        }
        return false;
    }

    @Override
    public BaseFragment createFragment(int which) {
        // The which argument is ignored, so every call yields a new fragment with category 12190.
        BaseFragment fragment = new AlriVelMainFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("category", 12190);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 8232;
        config.title = markName;
        config.listener = this;
        // This check must stay in step with the one in OnChildClick, or the icon would not match
        // what the button opens.
        if (FeatureSwitches.getFlag() == 8635) {
            config.rightDrawable = this.getResources().getDrawable(R.drawable.push_setting);
        } else {
            config.rightDrawable = this.getResources().getDrawable(R.drawable.offer_question);
        }
    }
}
