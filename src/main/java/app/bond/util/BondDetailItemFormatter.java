package app.bond.util;

import com.android.dazhihui.ui.model.stock.bond.BaseRightDetailData;

/**
 * Display texts of one record of a right-hand detail list: the record at index, formatted by
 * its data.
 */
public class BondDetailItemFormatter {

    public static <Item> String[] format(BaseRightDetailData<Item> data, int index) {
        return data.format(data.getItemSource(index));
    }
}
