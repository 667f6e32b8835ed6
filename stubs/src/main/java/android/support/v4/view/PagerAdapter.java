/*
 * Stand-in for the Android Support Library class that material-calendarview 1.4.3 was built against (the
 * support library is not served by Maven Central): the name mapped onto its AndroidX successor.
 */
package android.support.v4.view;

public abstract class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {
}
