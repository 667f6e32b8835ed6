/*
 * Reads one text size and two right-side pixel offsets from dimension resources once, when the
 * object is built, and keeps them in public final fields that never change afterwards.
 */
package com.android.dazhihui.ui.widget.stockchart.bond;

import android.content.Context;
import android.content.res.Resources;

import com.android.dazhihui.R;

public class BondDealMoveDetailViewSize {
    public final int labelRight;
    public final int textSize;
    public final int detailRight;

    public BondDealMoveDetailViewSize(Context context) {
        Resources resources = context.getResources();
        // getDimensionPixelSize rounds and keeps any non-zero size at least one pixel, while the
        // two offsets below use getDimensionPixelOffset, which truncates.
        textSize = resources.getDimensionPixelSize(R.dimen.font13);
        labelRight = resources.getDimensionPixelOffset(R.dimen.dip3);
        detailRight = resources.getDimensionPixelOffset(R.dimen.dip10);
    }
}
