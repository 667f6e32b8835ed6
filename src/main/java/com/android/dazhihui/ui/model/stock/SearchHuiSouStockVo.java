/*
 * Holds the result of a stock search: an error code and a Data block. Data carries the number
 * found, a fuzzy-match flag, function menu entries and two lists of matched securities, Docs and
 * Alias. All classes are plain public fields with no behaviour, and their names are kept exactly
 * as they stand.
 */
package com.android.dazhihui.ui.model.stock;

import java.util.List;

public class SearchHuiSouStockVo {

    public int ErrCode;

    public SearchStockData Data;

    public static class SearchStockData {

        public int Found;

        public boolean Fuzzy;

        public List<MenuData> Func;

        public List<StockData> Docs;

        public List<StockData> Alias;

        public static class StockData {

            //股票代码
            public String Code;
            //股票名称
            public String Name;
            public String Market;
            public String Symbol;
            //是否为自选股
            public Boolean isMineStock = false;
            /**
             * Boolean objects start as false, so they are not null unless something assigns null.
             */
            public Boolean isLong = false;
            public String Id;
            public String URL;
            public String Category;
            public String SubType;
            public double Probability;
            public int Dominant;
            public String HlCode;
            public String HlName;

        }

        public static class MenuData {
            public int type;
            public String menuname;
            public String imagepath;
            public String callurl;
            public String countid;
            public String HlName;
        }

    }

}
