/*
 * Supplies one TextView per title to a grid, reusing the recycled view when it is a TextView.
 * Icons and backgrounds are optional arrays matched to titles by position, so the item count comes
 * from titles alone. A shorter or null icon or background array leaves the later items without
 * one.
 */
package com.android.dazhihui.ui.model.stock.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.ui.screen.LookFace;

/**
 * The items of a popup menu grid: a title per item, with its icon on the left when icons are
 * given; text colour follows the look (dark text on white). backgrounds, when given, are the
 * items' background drawables.
 */
public class MinuteTitleGridAdpter extends BaseAdapter {

    private final Context context;
    private final int[] backgrounds;
    private final int[] icons;
    private final String[] titles;
    private final LookFace lookFace;

    public MinuteTitleGridAdpter(Context context, int[] backgrounds, int[] icons, String[] titles) {
        // Defaults to the BLACK look, which getView paints with white text.
        this(context, backgrounds, icons, titles, LookFace.BLACK);
    }

    public MinuteTitleGridAdpter(Context context, int[] backgrounds, int[] icons, String[] titles, LookFace lookFace) {
        this.context = context;
        this.backgrounds = backgrounds;
        this.icons = icons;
        // A null titles array becomes empty, so getCount returns 0 instead of throwing.
        this.titles = titles == null ? new String[0] : titles;
        this.lookFace = lookFace;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // 10 dp in pixels, truncated: at density 2.75 this is 27 px, used both as padding and as
        // the gap between icon and text.
        int pad = (int) (context.getResources().getDisplayMetrics().density * 10);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Only the WHITE look gets dark grey text; every other look gets white.
        view.setTextColor(lookFace == LookFace.WHITE ? 0xFF333333 : 0xFFFFFFFF);
        view.setText(titles[position]);
        // Resource id 0 means no drawable, so positions past the end of icons show text only and
        // drop any icon a recycled view had.
        int icon = icons != null && position < icons.length ? icons[position] : 0;
        view.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        view.setCompoundDrawablePadding(pad);
        // Only positions with an entry in backgrounds get a background set here.
        if (backgrounds != null && position < backgrounds.length) {
            view.setBackgroundResource(backgrounds[position]);
        }
        return view;
    }
}
