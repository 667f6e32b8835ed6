package com.android.dazhihui.ui.model.stock;

/** The news menu config as JSON: its config part lists the news home tabs. */
public class NewsListJson {
    public NewsTitleVo config;
}
