package com.android.dazhihui.ui.model.stock;

import java.util.List;

/** The news home tabs: one NewsTitleItem per tab, from the news menu config. */
public class NewsTitleVo {
    private List<NewsTitleItem> newsTitleList;

    public List<NewsTitleItem> getNewsTitleList() {
        return newsTitleList;
    }

    public void setNewsTitleList(List<NewsTitleItem> newsTitleList) {
        this.newsTitleList = newsTitleList;
    }

    /**
     * One tab: its title, its kind (navigationtype, see NewsHomeFragment.NewsType), the page url of
     * browser tabs and the statistics id reported when it is shown.
     */
    public static class NewsTitleItem {
        private String navigationname;
        private int navigationtype;
        private String linkurl;
        private int countid;

        public String getNavigationname() { return navigationname; }
        public void setNavigationname(String navigationname) { this.navigationname = navigationname; }
        public int getNavigationtype() { return navigationtype; }
        public void setNavigationtype(int navigationtype) { this.navigationtype = navigationtype; }
        public String getLinkurl() { return linkurl; }
        public void setLinkurl(String linkurl) { this.linkurl = linkurl; }
        public int getCountid() { return countid; }
        public void setCountid(int countid) { this.countid = countid; }
    }
}
