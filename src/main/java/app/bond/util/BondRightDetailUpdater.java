package app.bond.util;

import android.util.SparseArray;

import com.android.dazhihui.ui.model.stock.DetailDisplayData;
import com.android.dazhihui.ui.model.stock.bond.BaseBottomData;

import java.util.Arrays;

/**
 * Fills the summary on the right of a bottom list's title bar: the number of entries the list
 * holds, in the normal text colour (the title drawer passes its normal, sell and buy colours).
 */
public class BondRightDetailUpdater {

    public static void update(BaseBottomData<?> data, int normalColor, int sellColor, int buyColor) {
        DetailDisplayData right = data.rightData;
        if (right == null) {
            return;
        }
        right.clear();
        SparseArray<?> items = data.getDataArray();
        if (items != null) {
            right.details[0] = String.valueOf(items.size());
        }
        Arrays.fill(right.detailColors, normalColor);
    }
}
