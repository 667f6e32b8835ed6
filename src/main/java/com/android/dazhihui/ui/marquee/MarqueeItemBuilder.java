/*
 * Fills one marquee page from a list of alerts. The first two entries go to the item view's two
 * text rows. ShortThreadSettings supplies each row's type label, value format and colour for the
 * current theme.
 */
package com.android.dazhihui.ui.marquee;

import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.ShortThreadVo;
import com.android.dazhihui.ui.widget.ShortThreadHomeView;
import com.android.dazhihui.ui.widget.VerticalMarqueeLayout;

import app.core.ShortThreadSettings;
import app.core.ThemeManager;

import java.util.List;

/**
 * Binds one marquee item of the home short-thread view: a pair of short-thread alerts, one per
 * row, each as "time name type value" in its type's colour.
 */
public class MarqueeItemBuilder extends VerticalMarqueeLayout<List<ShortThreadVo>>.ItemBuilder {
    public MarqueeItemBuilder(ShortThreadHomeView homeView, VerticalMarqueeLayout<List<ShortThreadVo>> layout) {
        // ItemBuilder is an inner class of VerticalMarqueeLayout, so its constructor needs this
        // qualified super call; homeView is not kept.
        layout.super();
    }

    @Override
    public void onBindItem(View view, List<ShortThreadVo> item) {
        // A list with one entry blanks the second row, and an empty list blanks both.
        bindRow((TextView) view.findViewById(R.id.short_thread_row1), item.size() > 0 ? item.get(0) : null);
        bindRow((TextView) view.findViewById(R.id.short_thread_row2), item.size() > 1 ? item.get(1) : null);
    }

    private void bindRow(TextView row, ShortThreadVo vo) {
        if (vo == null) {
            // A blank row keeps whatever text colour it had before.
            row.setText("");
            return;
        }
        ShortThreadSettings s = ShortThreadSettings.getInstance();
        row.setText(vo.time + "  " + vo.name + "  " + s.getTypeName(vo.type) + "  " + s.formatValue(vo.vol, vo.type));
        row.setTextColor(s.getColorForType(vo.type, ThemeManager.getInstance().getLookFace()));
    }
}
