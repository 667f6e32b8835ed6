/*
 * Holds a Serializable left-menu configuration: header flags and menu lists, data lists of menu
 * and page items, and a time stamp. isSameDay checks whether that stamp matches today, so a stored
 * copy can be judged current or stale.
 */
package com.android.dazhihui.ui.model.stock.market;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LeftMenuConfigVo implements Serializable {

    public String time;
    public Data data;
    public Header header;

    public static class LeftMenuItem {
        public String callurl;
        public int countid;
        public String imagepath;
        public boolean isShowRed;
        public String menuname;
        public String style;
        public String redStyle;

    }

    public static class PageItem {
        public String id;
        public int countid;
        public String menuname;
        public String callurl;
        public String imagepath;
    }

    public static class Header {
        public String vs;
        public int isTable = 0;
        public int backMinute = 0;
        public int showTable = 0;
        public String showUrl = "";
        public int period = 0;
        public int iskcbshou = 1;
        public List<LeftMenuItem> indexMenu;
        public List<LeftMenuItem> leftTop;
        public List<LeftMenuItem> hsMarket;

    }

    public static class Data {
        public List<LeftMenuItem> config;
        public List<PageItem> newPersonal;
    }

    public boolean isSameDay(){
        // Formats the current time as yyyyMMdd in the default time zone and compares the text with
        // time. A null time, or one in any other format, gives false.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        long currentTime=System.currentTimeMillis();
        Date date=new Date(currentTime);
        String format = dateFormat.format(date);
        return format.equals(time);
    }

}
