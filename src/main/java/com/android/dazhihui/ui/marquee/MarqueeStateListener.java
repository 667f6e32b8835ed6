/*
 * Opens ShortThreadListActivity whenever the marquee reports an index; which index it was is
 * ignored.
 */
package com.android.dazhihui.ui.marquee;

import android.content.Intent;

import com.android.dazhihui.ui.screen.stock.ShortThreadListActivity;
import com.android.dazhihui.ui.widget.ShortThreadHomeView;
import com.android.dazhihui.ui.widget.VerticalMarqueeLayout;

/** A click on the home short-thread marquee opens the short-thread list. */
public class MarqueeStateListener implements VerticalMarqueeLayout.OnIndexChangeListener {
    private final ShortThreadHomeView homeView;

    public MarqueeStateListener(ShortThreadHomeView homeView) {
        this.homeView = homeView;
    }

    @Override
    public void onIndexChanged(int i) {
        Intent intent = new Intent(homeView.getContext(), ShortThreadListActivity.class);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(homeView.getContext() instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        homeView.getContext().startActivity(intent);
    }
}
