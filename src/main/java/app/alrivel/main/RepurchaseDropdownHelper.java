package app.alrivel.main;

import com.android.dazhihui.ui.widget.DropDownEditTextView;

import app.trade.protocol.TradeConfig;

import java.util.ArrayList;

public class RepurchaseDropdownHelper {

    public static ArrayList<String[]> fillDropDown(
            DropDownEditTextView acc) {
        ArrayList<String> displayList = new ArrayList<String>();
        ArrayList<String[]> newList = new ArrayList<String[]>();

        int index = -1;
        if (TradeConfig.accountTable != null) {
            for (int i = 0; i < TradeConfig.accountTable.length; i++) {
                newList.add(TradeConfig.accountTable[i]);
                displayList.add(TradeConfig.getAccountTypeName(TradeConfig.accountTable[i][0])
                        + " " + TradeConfig.accountTable[i][1]);
                // The first account whose third field is "1" gets preselected. Once a match is
                // found, including a match at position 0, later rows do not change the choice.
                if ("1".equals(TradeConfig.accountTable[i][2])
                        && index == -1) {
                    index = displayList.size() - 1;
                }
            }
        }

        // With no accounts, the dropdown is left untouched, and an empty list is returned instead
        // of null.
        if (displayList.size() > 0) {
            acc.setDataAndSelect(displayList, index < 0 ? 0 : index, true);
        }

        return newList;
    }
}
