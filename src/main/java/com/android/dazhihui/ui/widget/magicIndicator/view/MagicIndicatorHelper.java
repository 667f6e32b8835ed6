/*
 * Registers a listener on the ViewPager that hands its scroll and selection callbacks straight to
 * the indicator, which passes them on to its navigator.
 */
package com.android.dazhihui.ui.widget.magicIndicator.view;

import androidx.viewpager.widget.ViewPager;

/** Wires a ViewPager's page changes to a {@link MagicIndicator}. */
public final class MagicIndicatorHelper {

    private MagicIndicatorHelper() {
    }

    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        // Each bind adds a new listener beside any already registered; scroll-state changes are
        // not forwarded.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }
        });
    }
}
