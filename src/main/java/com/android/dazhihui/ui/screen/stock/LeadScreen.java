/*
 * Builds a ViewPager whose adapter creates one stretched ImageView per entry of
 * GuideImages.leadImageIds, adds it when the pager asks, and removes it when the page leaves the
 * pager's range. Only the last page gets a click listener. That listener calls endGuide, which
 * reads the gallry value that init stored.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.dazhihui.ui.screen.BaseActivity;

import app.client.FragmentHolder;
import app.client.RedirectRouter;
import app.main.core.ui.config.AppConfig;
import app.util.GuideImages;

/**
 * New-user guide: pages through GuideImages.leadImageIds; a tap on the last page ends it. With
 * the "gallry" extra 1 (first start) the app then goes on to its first screen; with 0 (opened
 * from the settings) the guide just closes.
 */
public class LeadScreen extends BaseActivity {
    private int gallry;

    @Override
    public void init(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        // A missing bundle or key gives 0, so by default the tap on the last page just closes the
        // guide.
        gallry = extras == null ? 0 : extras.getInt("gallry", 0);
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return GuideImages.leadImageIds.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, final int position) {
                ImageView image = new ImageView(LeadScreen.this);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                image.setImageResource(GuideImages.leadImageIds[position]);
                // For example, with 4 images only the page at position 3 ends the guide on a tap.
                if (position == getCount() - 1) {
                    image.setOnClickListener(v -> endGuide());
                }
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // A removed page is rebuilt by instantiateItem if the user swipes back to it.
                container.removeView((View) object);
            }
        });
        setContentView(pager);
    }

    private void endGuide() {
        // For 1 the first-start flag is cleared and the router's intent is started if there is
        // one; with any value the guide then closes.
        if (gallry == 1) {
            AppConfig.getInstance().firstStart = false;
            Intent intent = RedirectRouter.resolveIntent(new FragmentHolder(this, null, 2));
            if (intent != null) {
                startActivity(intent);
            }
        }
        finish();
    }
}
