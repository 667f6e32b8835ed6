/*
 * Holds the drawable ids of the four lead images, in display order.
 */
package app.util;

import com.android.dazhihui.R;

public interface GuideImages {
    Integer[] leadImageIds = new Integer[]{
            R.drawable.user_lead1,
            R.drawable.user_lead2,
            R.drawable.user_lead3,
            R.drawable.user_lead4
    };
}
