/*
 * Shows grouped rows in an ExpandableListView as a table with mirrored left and right panels that
 * scroll together. LeftScrollListener and RightScrollListener record the scrolled offset and side,
 * and syncScrollPosition moves the other header panel and every visible row to maxScroll minus
 * that offset; getChildView aligns newly bound rows the same way. Header clicks cycle a
 * HeaderItem's sortState, redraw the sort icons through refreshAfterSort and report to the header
 * listener. setmHeader must run before rows are drawn; setGroups and updateChildData then refill,
 * in place, the groupIds and childRows lists that the adapter shares.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.Stock3202Vo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.OptionListNewActivity;

import app.core.OptionSettings;
import app.core.ThemeManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the click listener for the header cells only. bindItemViews registers this view on all
 * 46 header items (23 per side), but onClick acts on just 30 of them, the 15 column positions on
 * each side.
 */
public class OptionListView extends RelativeLayout implements View.OnClickListener {
    /**
     * Fixed once when the class loads, from the length of the OptionSettings parameter array. It
     * sizes the initial contentWidth, and refreshHeader only runs when the header list has exactly
     * this many entries.
     */
    public static final int columnCount = OptionSettings.getInstance().getAllParams().length;
    public ExpandableListView expandableListView;
    public ImageView leftArrow;
    public ImageView leftArrow2;
    public OptionListAdapter adapter;
    public Context context;
    /**
     * Last x position reported by whichever panel scrolled. The panel on the other side is placed
     * at maxScroll minus this value. It is set to maxScroll in initView, so the starting value of
     * 0 is replaced before any scroll happens.
     */
    public int scrollOffset = 0;
    public List<HeaderItem> headerList;
    public int screenWidth;
    /**
     * Total scrollable width at one dip75 cell per column. Example: with a dip75 of 150 px and 15
     * columns it is 2250 px. refreshAfterSort later recomputes it from the number of shown columns
     * instead of columnCount.
     */
    public int contentWidth = (getResources().getDimensionPixelOffset(R.dimen.dip75) * columnCount);
    /**
     * Sum that the left and right panel offsets keep after every alignment: contentWidth minus
     * half of (screenWidth minus one cell). With 2250 px of content, a 1080 px screen and a 150 px
     * cell it is 2250 - 465 = 1785, so a left offset of 300 puts the right panel at 1485.
     */
    public int maxScroll = 0;
    /**
     * Group ids, parsed as yyyyMMdd in getGroupView. childRows holds one row list per group at the
     * same index. Both lists are the same objects the adapter holds, so they must only be cleared
     * and refilled, not reassigned.
     */
    public List<Integer> groupIds;
    public List<List<Stock3202Vo>> childRows;
    /**
     * 0 when a left panel was the one scrolled last, 1 when a right panel was. It decides which
     * panels get scrollOffset directly and which get the mirrored value maxScroll minus
     * scrollOffset.
     */
    public int scrollSide = 0;
    /**
     * One listener instance per side, shared by the header panel and by every row panel on that
     * side, so a scroll anywhere lands in the same scrollOffset and scrollSide fields.
     */
    public MyHorizontalScrollView.ScrollViewListener leftScrollListener;
    public MyHorizontalScrollView.ScrollViewListener rightScrollListener;
    public MyHorizontalScrollView leftHeaderScroll;
    public MyHorizontalScrollView rightHeaderScroll;
    public ImageView rightArrow;
    public ImageView rightArrow2;
    /**
     * Created in initView on the constructing thread. Scroll alignment is posted here so it runs
     * after the current bind or scroll callback has returned.
     */
    public Handler handler;
    /**
     * arrowBitmap rotated 180 degrees. Both left arrows use it, so they point the opposite way to
     * the right arrows.
     */
    public Bitmap flippedArrowBitmap = null;
    public OptionListNewActivity.HeaderClickListener headerClickListener;
    public OptionListNewActivity.ChildClickListener childClickListener;
    public Bitmap arrowBitmap = null;
    public LinearLayout optionListContainer;
    public View dividerLine2;
    public TextView xqjTv;
    /**
     * Left-panel header labels, numbered like the layout columns 1 to 23. Only columns 1–6, 9,
     * 11–14, 16 and 18–20 receive titles in refreshHeader.
     */
    public TextView leftHeaderTv1;
    public TextView leftHeaderTv2;
    public TextView leftHeaderTv3;
    public TextView leftHeaderTv4;
    public TextView leftHeaderTv5;
    public TextView leftHeaderTv6;
    public TextView leftHeaderTv7;
    public TextView leftHeaderTv8;
    public TextView leftHeaderTv9;
    public TextView leftHeaderTv10;
    public TextView leftHeaderTv11;
    public TextView leftHeaderTv12;
    public TextView leftHeaderTv13;
    public TextView leftHeaderTv14;
    public TextView leftHeaderTv15;
    public TextView leftHeaderTv16;
    public TextView leftHeaderTv17;
    public TextView leftHeaderTv18;
    public TextView leftHeaderTv19;
    public TextView leftHeaderTv20;
    public TextView leftHeaderTv21;
    public TextView leftHeaderTv22;
    public TextView leftHeaderTv23;
    /**
     * Right-panel labels that pair with the left labels column by column. Both sides get the same
     * title in refreshHeader.
     */
    public TextView rightHeaderTv1;
    public TextView rightHeaderTv2;
    public TextView rightHeaderTv3;
    public TextView rightHeaderTv4;
    public TextView rightHeaderTv5;
    public TextView rightHeaderTv6;
    public TextView rightHeaderTv7;
    public TextView rightHeaderTv8;
    public TextView rightHeaderTv9;
    public TextView rightHeaderTv10;
    public TextView rightHeaderTv11;
    public TextView rightHeaderTv12;
    public TextView rightHeaderTv13;
    public TextView rightHeaderTv14;
    public TextView rightHeaderTv15;
    public TextView rightHeaderTv16;
    public TextView rightHeaderTv17;
    public TextView rightHeaderTv18;
    public TextView rightHeaderTv19;
    public TextView rightHeaderTv20;
    public TextView rightHeaderTv21;
    public TextView rightHeaderTv22;
    public TextView rightHeaderTv23;
    /**
     * Sort icons for each header cell. refreshHeader shows at most one per visible column: the
     * left icon for sortState 1 or 2, the right icon for 3 or 4.
     */
    public ImageView leftHeaderIv1;
    public ImageView leftHeaderIv2;
    public ImageView leftHeaderIv3;
    public ImageView leftHeaderIv4;
    public ImageView leftHeaderIv5;
    public ImageView leftHeaderIv6;
    public ImageView leftHeaderIv7;
    public ImageView leftHeaderIv8;
    public ImageView leftHeaderIv9;
    public ImageView leftHeaderIv10;
    public ImageView leftHeaderIv11;
    public ImageView leftHeaderIv12;
    public ImageView leftHeaderIv13;
    public ImageView leftHeaderIv14;
    public ImageView leftHeaderIv15;
    public ImageView leftHeaderIv16;
    public ImageView leftHeaderIv17;
    public ImageView leftHeaderIv18;
    public ImageView leftHeaderIv19;
    public ImageView leftHeaderIv20;
    public ImageView leftHeaderIv21;
    public ImageView leftHeaderIv22;
    public ImageView leftHeaderIv23;
    public ImageView rightHeaderIv1;
    public ImageView rightHeaderIv2;
    public ImageView rightHeaderIv3;
    public ImageView rightHeaderIv4;
    public ImageView rightHeaderIv5;
    public ImageView rightHeaderIv6;
    public ImageView rightHeaderIv7;
    public ImageView rightHeaderIv8;
    public ImageView rightHeaderIv9;
    public ImageView rightHeaderIv10;
    public ImageView rightHeaderIv11;
    public ImageView rightHeaderIv12;
    public ImageView rightHeaderIv13;
    public ImageView rightHeaderIv14;
    public ImageView rightHeaderIv15;
    public ImageView rightHeaderIv16;
    public ImageView rightHeaderIv17;
    public ImageView rightHeaderIv18;
    public ImageView rightHeaderIv19;
    public ImageView rightHeaderIv20;
    public ImageView rightHeaderIv21;
    public ImageView rightHeaderIv22;
    public ImageView rightHeaderIv23;
    /**
     * Clickable header cells. Their ids tell onClick which column was hit, and setting them to
     * GONE hides the whole column header.
     */
    public View leftItem1;
    public View leftItem2;
    public View leftItem3;
    public View leftItem4;
    public View leftItem5;
    public View leftItem6;
    public View leftItem7;
    public View leftItem8;
    public View leftItem9;
    public View leftItem10;
    public View leftItem11;
    public View leftItem12;
    public View leftItem13;
    public View leftItem14;
    public View leftItem15;
    public View leftItem16;
    public View leftItem17;
    public View leftItem18;
    public View leftItem19;
    public View leftItem20;
    public View leftItem21;
    public View leftItem22;
    public View leftItem23;
    public View rightItem1;
    public View rightItem2;
    public View rightItem3;
    public View rightItem4;
    public View rightItem5;
    public View rightItem6;
    public View rightItem7;
    public View rightItem8;
    public View rightItem9;
    public View rightItem10;
    public View rightItem11;
    public View rightItem12;
    public View rightItem13;
    public View rightItem14;
    public View rightItem15;
    public View rightItem16;
    public View rightItem17;
    public View rightItem18;
    public View rightItem19;
    public View rightItem20;
    public View rightItem21;
    public View rightItem22;
    public View rightItem23;
    /**
     * Shared pattern for parsing both group ids and today's date. Both parse to midnight of their
     * day, so their difference is a whole number of days.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    /**
     * Captured once when the view is constructed. Group day counts are therefore measured from
     * that day for as long as this view lives.
     */
    public String todayDate = this.dateFormat.format(new Date());
    /**
     * String array passed to Stock3202Vo.getData in bindChildData. Its length decides the size of
     * the values buffer, four slots per entry.
     */
    public String[] allParams;

    /**
     * Header state for one column. clickable gates sorting in onClick. sortState is 0 for
     * unsorted, 1 or 2 for a sort started from the left panel, and 3 or 4 for one started from the
     * right. title is shown on both sides, and visible shows or hides the column in the header and
     * in every row.
     */
    public static class HeaderItem {
        public boolean clickable = false;
        public int sortState = 0;
        public String title = "";
        public boolean visible = false;
    }

    /**
     * Receives scrolls of any left panel, whether header or row. It records the offset with side 0
     * and then asks for a sync.
     */
    class LeftScrollListener implements MyHorizontalScrollView.ScrollViewListener {
        LeftScrollListener() {
        }

        @Override
        public void onScrollChanged2(MyHorizontalScrollView l, int x, int y, int oldx, int oldy) {
            // The offset is stored even when x did not change, so a call where only y moved still
            // updates scrollOffset and scrollSide.
            OptionListView.this.scrollOffset = x;
            OptionListView.this.scrollSide = 0;
            // A sync is requested only for a horizontal change, which avoids reposting alignment
            // for calls that carry no new x.
            if (x != oldx) {
                OptionListView.this.syncScrollPosition(l, x, y, oldx, oldy);
            }
        }
    }

    /**
     * Mirror of LeftScrollListener for right panels. It records side 1, so the left panels receive
     * maxScroll minus the offset.
     */
    class RightScrollListener implements MyHorizontalScrollView.ScrollViewListener {
        RightScrollListener() {
        }

        @Override
        public void onScrollChanged2(MyHorizontalScrollView l, int x, int y, int oldx, int oldy) {
            OptionListView.this.scrollOffset = x;
            OptionListView.this.scrollSide = 1;
            if (x != oldx) {
                OptionListView.this.syncScrollPosition(l, x, y, oldx, oldy);
            }
        }
    }

    /**
     * Binds each group id to a month header and each group's Stock3202Vo list to table rows. It
     * holds references to the view's groupIds and childRows lists, not copies. The view edits
     * those lists in place and then calls notifyDataSetChanged, and that is how new data reaches
     * the list.
     */
    public class OptionListAdapter extends BaseExpandableListAdapter {
        public List<List<Stock3202Vo>> childRows;
        public Context context;
        public List<Integer> groupIds;

        /**
         * Views of one row, looked up once per inflated row in findChildViews and reused while the
         * row is recycled. Columns 1 and 2 also carry a sub text on each side.
         */
        public class ChildHolder {
            public View leftItem1;
            public View leftItem10;
            public View leftItem11;
            public View leftItem12;
            public View leftItem13;
            public View leftItem14;
            public View leftItem15;
            public View leftItem16;
            public View leftItem17;
            public View leftItem18;
            public View leftItem19;
            public View leftItem2;
            public View leftItem20;
            public View leftItem21;
            public View leftItem22;
            public View leftItem23;
            public View leftItem3;
            public View leftItem4;
            public View leftItem5;
            public View leftItem6;
            public View leftItem7;
            public View leftItem8;
            public View leftItem9;
            public LinearLayout leftContainer;
            public TextView leftHeaderSubTv1;
            public TextView leftHeaderSubTv2;
            public TextView leftHeaderTv1;
            public TextView leftHeaderTv10;
            public TextView leftHeaderTv11;
            public TextView leftHeaderTv12;
            public TextView leftHeaderTv13;
            public TextView leftHeaderTv14;
            public TextView leftHeaderTv15;
            public TextView leftHeaderTv16;
            public TextView leftHeaderTv17;
            public TextView leftHeaderTv18;
            public TextView leftHeaderTv19;
            public TextView leftHeaderTv2;
            public TextView leftHeaderTv20;
            public TextView leftHeaderTv21;
            public TextView leftHeaderTv22;
            public TextView leftHeaderTv23;
            public TextView leftHeaderTv3;
            public TextView leftHeaderTv4;
            public TextView leftHeaderTv5;
            public TextView leftHeaderTv6;
            public TextView leftHeaderTv7;
            public TextView leftHeaderTv8;
            public TextView leftHeaderTv9;
            public MyHorizontalScrollView leftScroll;
            public View rightItem1;
            public View rightItem10;
            public View rightItem11;
            public View rightItem12;
            public View rightItem13;
            public View rightItem14;
            public View rightItem15;
            public View rightItem16;
            public View rightItem17;
            public View rightItem18;
            public View rightItem19;
            public View rightItem2;
            public View rightItem20;
            public View rightItem21;
            public View rightItem22;
            public View rightItem23;
            public View rightItem3;
            public View rightItem4;
            public View rightItem5;
            public View rightItem6;
            public View rightItem7;
            public View rightItem8;
            public View rightItem9;
            public LinearLayout rightContainer;
            public TextView rightHeaderSubTv1;
            public TextView rightHeaderSubTv2;
            public TextView rightHeaderTv1;
            public TextView rightHeaderTv10;
            public TextView rightHeaderTv11;
            public TextView rightHeaderTv12;
            public TextView rightHeaderTv13;
            public TextView rightHeaderTv14;
            public TextView rightHeaderTv15;
            public TextView rightHeaderTv16;
            public TextView rightHeaderTv17;
            public TextView rightHeaderTv18;
            public TextView rightHeaderTv19;
            public TextView rightHeaderTv2;
            public TextView rightHeaderTv20;
            public TextView rightHeaderTv21;
            public TextView rightHeaderTv22;
            public TextView rightHeaderTv23;
            public TextView rightHeaderTv3;
            public TextView rightHeaderTv4;
            public TextView rightHeaderTv5;
            public TextView rightHeaderTv6;
            public TextView rightHeaderTv7;
            public TextView rightHeaderTv8;
            public TextView rightHeaderTv9;
            public MyHorizontalScrollView rightScroll;
            public TextView xqjText;
        }

        /**
         * Title and expand arrow of one group header view, kept in the view's tag.
         */
        public class GroupHolder {
            public ImageView arrowView;
            public TextView titleView;
        }

        /**
         * Keeps the three references as given, so later changes to the two lists are seen by the
         * adapter.
         */
        public OptionListAdapter(List<Integer> list, List<List<Stock3202Vo>> list2, Context c) {
            this.groupIds = list;
            this.childRows = list2;
            this.context = c;
        }

        /**
         * Returns null when there are no row lists at all or the group's list is null. Otherwise
         * both n and child must be in range.
         */
        @Override
        public Object getChild(int n, int child) {
            // The size check avoids calling get(n) on an empty childRows list.
            if (this.childRows.size() == 0 || this.childRows.get(n) == null) {
                return null;
            }
            return this.childRows.get(n).get(child);
        }

        /**
         * Uses the child position as its id.
         */
        @Override
        public long getChildId(int n, int child) {
            return (long) child;
        }

        /**
         * Builds or reuses a row and fills it in this order: column visibility from headerList,
         * the theme's base color on every text, the bound values (which recolor columns 1, 2, 3, 5
         * and 6), the row position for the click handlers, and a posted scroll alignment. The base
         * color has to be applied before bindChildData, otherwise it would overwrite the value
         * colors.
         */
        @Override
        public View getChildView(final int n, final int child, boolean isLastChild, View child_rv, ViewGroup parent) {
            ChildHolder chiholder;
            // A null convertView means a fresh row: inflate it, find every view once and keep them
            // in the tag. A recycled row returns its holder from the tag instead.
            if (child_rv == null) {
                chiholder = new ChildHolder();
                child_rv = LayoutInflater.from(this.context).inflate(R.layout.option_list_child_item, null);
                chiholder.leftScroll = (MyHorizontalScrollView) child_rv.findViewById(R.id.list_scroll_l);
                chiholder.rightScroll = (MyHorizontalScrollView) child_rv.findViewById(R.id.list_scroll_r);
                chiholder.leftContainer = (LinearLayout) child_rv.findViewById(R.id.list_scroll_ll_l);
                chiholder.rightContainer = (LinearLayout) child_rv.findViewById(R.id.list_scroll_ll_r);
                chiholder.xqjText = (TextView) child_rv.findViewById(R.id.xqj);
                findChildViews(chiholder, child_rv);
                child_rv.setTag(chiholder);
            } else {
                chiholder = (ChildHolder) child_rv.getTag();
            }
            final ChildHolder childHolder2 = chiholder;
            // Runs on every bind, because a recycled row may have been built while a different set
            // of columns was visible.
            updateItemVisibility(chiholder);
            // The theme is read from ThemeManager on each bind, so a theme change reaches rows as
            // soon as they are rebound.
            if (ThemeManager.getInstance().getLookFace() == LookFace.BLACK) {
                applyTextColor(chiholder, -2960685);
                // The background of the xqj text switches drawable with the theme, along with the
                // text color set just above.
                chiholder.xqjText.setBackgroundResource(R.drawable.option_xqj_black);
            } else {
                applyTextColor(chiholder, -13421773);
                chiholder.xqjText.setBackgroundResource(R.drawable.option_xqj_white);
            }
            bindChildData(n, child, chiholder);
            // Positions are stored as tags on every bind because a recycled row serves different
            // positions over time. The click handler reads the tags at click time, so it reports
            // the row's current position.
            chiholder.leftContainer.setTag(R.id.tag_first, Integer.valueOf(n));
            chiholder.leftContainer.setTag(R.id.tag_second, Integer.valueOf(child));
            // A click on the left panel reports the row with true as the third argument. The right
            // panel below reports false. Nothing is reported while childClickListener is unset.
            chiholder.leftContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int first = (Integer) v.getTag(R.id.tag_first);
                    int second = (Integer) v.getTag(R.id.tag_second);
                    OptionListNewActivity.ChildClickListener listener = OptionListView.this.childClickListener;
                    if (listener != null) {
                        listener.onChildItemClick(first, second, true);
                    }
                }
            });
            chiholder.rightContainer.setTag(R.id.tag_first, Integer.valueOf(n));
            chiholder.rightContainer.setTag(R.id.tag_second, Integer.valueOf(child));
            chiholder.rightContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int first = (Integer) v.getTag(R.id.tag_first);
                    int second = (Integer) v.getTag(R.id.tag_second);
                    OptionListNewActivity.ChildClickListener listener = OptionListView.this.childClickListener;
                    if (listener != null) {
                        listener.onChildItemClick(first, second, false);
                    }
                }
            });
            // Posted so the row's panels are aligned after this bind returns. The listeners are
            // removed around the scrollTo calls so that any callback from these moves cannot reach
            // the shared listeners and overwrite scrollOffset and scrollSide.
            OptionListView.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    childHolder2.leftScroll.setScrollViewListener(null);
                    childHolder2.rightScroll.setScrollViewListener(null);
                    // Example with maxScroll 1785 and scrollOffset 300: side 0 puts the left panel
                    // at 300 and the right at 1485, while side 1 puts the left at 1485 and the
                    // right at 300.
                    if (OptionListView.this.scrollSide == 0) {
                        childHolder2.leftScroll.scrollTo(OptionListView.this.scrollOffset, 0);
                        childHolder2.rightScroll.scrollTo(OptionListView.this.maxScroll - OptionListView.this.scrollOffset, 0);
                    } else if (OptionListView.this.scrollSide == 1) {
                        childHolder2.leftScroll.scrollTo(OptionListView.this.maxScroll - OptionListView.this.scrollOffset, 0);
                        childHolder2.rightScroll.scrollTo(OptionListView.this.scrollOffset, 0);
                    }
                    // Reattached so that user scrolls of this row reach the shared listeners again
                    // and drive the other panels.
                    childHolder2.leftScroll.setScrollViewListener(OptionListView.this.leftScrollListener);
                    childHolder2.rightScroll.setScrollViewListener(OptionListView.this.rightScrollListener);
                }
            });
            return child_rv;
        }

        /**
         * Fills a row from the Stock3202Vo at group n and position child. getData writes into a
         * values buffer with four slots per parameter. Block k starts at slot 4k and belongs to
         * header position k. Blocks 0 and 1 use all four slots, in the order left main, left sub,
         * right main, right sub. Later blocks use only their first two slots, for left and right.
         * allParams needs at least 15 entries, because slot 57 is read.
         */
        public final void bindChildData(int n, int child, ChildHolder chiholder) {
            // n and child are not range checked here, so they must be valid for childRows.
            Stock3202Vo stock = this.childRows.get(n).get(child);
            chiholder.xqjText.setText(stock.getXqj());
            String[] params = OptionListView.this.allParams;
            // Example: with 15 parameters the buffer has 60 slots, from 0 to 59.
            String[] values = new String[(params.length * 4)];
            stock.getData(params, values, null);
            // Block 0, slots 0 to 3, fills column 1 on both sides with main and sub text.
            chiholder.leftHeaderTv1.setText(values[0]);
            chiholder.leftHeaderSubTv1.setText(values[1]);
            chiholder.rightHeaderTv1.setText(values[2]);
            chiholder.rightHeaderSubTv1.setText(values[3]);
            // Block 1, slots 4 to 7, fills column 2 in the same way.
            chiholder.leftHeaderTv2.setText(values[4]);
            chiholder.leftHeaderSubTv2.setText(values[5]);
            chiholder.rightHeaderTv2.setText(values[6]);
            chiholder.rightHeaderSubTv2.setText(values[7]);
            // Block 2 fills column 3 from slots 8 and 9. Slots 10 and 11 are not read.
            chiholder.leftHeaderTv3.setText(values[8]);
            chiholder.rightHeaderTv3.setText(values[9]);
            // Block 3 fills column 4 from slots 12 and 13.
            chiholder.leftHeaderTv4.setText(values[12]);
            chiholder.rightHeaderTv4.setText(values[13]);
            // Block 4 fills column 5 from slots 16 and 17.
            chiholder.leftHeaderTv5.setText(values[16]);
            chiholder.rightHeaderTv5.setText(values[17]);
            // Block 5 fills column 6 from slots 20 and 21. This text also decides the colors of
            // columns 3, 5 and 6 below.
            chiholder.leftHeaderTv6.setText(values[20]);
            chiholder.rightHeaderTv6.setText(values[21]);
            // Block 6 fills column 9, which matches header position 6 in updateItemVisibility.
            chiholder.leftHeaderTv9.setText(values[24]);
            chiholder.rightHeaderTv9.setText(values[25]);
            // Block 7 fills column 11.
            chiholder.leftHeaderTv11.setText(values[28]);
            chiholder.rightHeaderTv11.setText(values[29]);
            // Block 8 fills column 12.
            chiholder.leftHeaderTv12.setText(values[32]);
            chiholder.rightHeaderTv12.setText(values[33]);
            // Block 9 fills column 13.
            chiholder.leftHeaderTv13.setText(values[36]);
            chiholder.rightHeaderTv13.setText(values[37]);
            // Block 10 fills column 14.
            chiholder.leftHeaderTv14.setText(values[40]);
            chiholder.rightHeaderTv14.setText(values[41]);
            // Block 11 fills column 16.
            chiholder.leftHeaderTv16.setText(values[44]);
            chiholder.rightHeaderTv16.setText(values[45]);
            // Block 12 fills column 18.
            chiholder.leftHeaderTv18.setText(values[48]);
            chiholder.rightHeaderTv18.setText(values[49]);
            // Block 13 fills column 19.
            chiholder.leftHeaderTv19.setText(values[52]);
            chiholder.rightHeaderTv19.setText(values[53]);
            // Block 14, slots 56 and 57, fills column 20, the last column this method binds.
            chiholder.leftHeaderTv20.setText(values[56]);
            chiholder.rightHeaderTv20.setText(values[57]);
            // Both theme branches follow the same rules with different colors. On each side,
            // column 6's text picks one color for columns 3, 5 and 6. Columns 1 and 2 are colored
            // by comparing a Stock3202Vo field with a reference field.
            if (ThemeManager.getInstance().getLookFace() == LookFace.BLACK) {
                // "--" and "0.00" keep the base color. Other text not starting with "-" takes
                // -179406, and text starting with "-" takes -11819478. Example: "1.20" gives
                // -179406 and "-0.35" gives -11819478.
                if (chiholder.leftHeaderTv6.getText().toString().equals("--") || chiholder.leftHeaderTv6.getText().toString().equals("0.00")) {
                    chiholder.leftHeaderTv3.setTextColor(-2960685);
                    chiholder.leftHeaderTv5.setTextColor(-2960685);
                    chiholder.leftHeaderTv6.setTextColor(-2960685);
                } else if (!chiholder.leftHeaderTv6.getText().toString().startsWith("-") || chiholder.leftHeaderTv6.getText().toString().equals("--")) {
                    chiholder.leftHeaderTv3.setTextColor(-179406);
                    chiholder.leftHeaderTv5.setTextColor(-179406);
                    chiholder.leftHeaderTv6.setTextColor(-179406);
                } else {
                    chiholder.leftHeaderTv3.setTextColor(-11819478);
                    chiholder.leftHeaderTv5.setTextColor(-11819478);
                    chiholder.leftHeaderTv6.setTextColor(-11819478);
                }
                // The right panel's column 6 is judged on its own, so the two sides can get
                // different colors.
                if (chiholder.rightHeaderTv6.getText().toString().equals("--") || chiholder.rightHeaderTv6.getText().toString().equals("0.00")) {
                    chiholder.rightHeaderTv3.setTextColor(-2960685);
                    chiholder.rightHeaderTv5.setTextColor(-2960685);
                    chiholder.rightHeaderTv6.setTextColor(-2960685);
                } else if (!chiholder.rightHeaderTv6.getText().toString().startsWith("-") || chiholder.rightHeaderTv6.getText().toString().equals("--")) {
                    chiholder.rightHeaderTv3.setTextColor(-179406);
                    chiholder.rightHeaderTv5.setTextColor(-179406);
                    chiholder.rightHeaderTv6.setTextColor(-179406);
                } else {
                    chiholder.rightHeaderTv3.setTextColor(-11819478);
                    chiholder.rightHeaderTv5.setTextColor(-11819478);
                    chiholder.rightHeaderTv6.setTextColor(-11819478);
                }
                // Left column 1: if buy_yj_buy or zjsj_buy is zero, or the two are equal, the base
                // color stays. Otherwise a negative difference takes the same color as negative
                // column 6 text and a positive difference takes the other color. Example: 105
                // against 100 gives +5, so -179406.
                if (stock.buy_yj_buy != 0 && stock.zjsj_buy != 0 && stock.buy_yj_buy - stock.zjsj_buy != 0) {
                    if (stock.buy_yj_buy - stock.zjsj_buy < 0) {
                        chiholder.leftHeaderTv1.setTextColor(-11819478);
                        chiholder.leftHeaderSubTv1.setTextColor(-11819478);
                    } else {
                        chiholder.leftHeaderTv1.setTextColor(-179406);
                        chiholder.leftHeaderSubTv1.setTextColor(-179406);
                    }
                } else {
                    chiholder.leftHeaderTv1.setTextColor(-2960685);
                    chiholder.leftHeaderSubTv1.setTextColor(-2960685);
                }
                // Left column 2 compares sell_yj_buy with the same zjsj_buy reference, under the
                // same zero and sign rules.
                if (stock.sell_yj_buy != 0 && stock.zjsj_buy != 0 && stock.sell_yj_buy - stock.zjsj_buy != 0) {
                    if (stock.sell_yj_buy - stock.zjsj_buy < 0) {
                        chiholder.leftHeaderTv2.setTextColor(-11819478);
                        chiholder.leftHeaderSubTv2.setTextColor(-11819478);
                    } else {
                        chiholder.leftHeaderTv2.setTextColor(-179406);
                        chiholder.leftHeaderSubTv2.setTextColor(-179406);
                    }
                } else {
                    chiholder.leftHeaderTv2.setTextColor(-2960685);
                    chiholder.leftHeaderSubTv2.setTextColor(-2960685);
                }
                // Right column 1 compares buy_yj_sell with zjsj_sell instead.
                if (stock.buy_yj_sell != 0 && stock.zjsj_sell != 0 && stock.buy_yj_sell - stock.zjsj_sell != 0) {
                    if (stock.buy_yj_sell - stock.zjsj_sell < 0) {
                        chiholder.rightHeaderTv1.setTextColor(-11819478);
                        chiholder.rightHeaderSubTv1.setTextColor(-11819478);
                    } else {
                        chiholder.rightHeaderTv1.setTextColor(-179406);
                        chiholder.rightHeaderSubTv1.setTextColor(-179406);
                    }
                } else {
                    chiholder.rightHeaderTv1.setTextColor(-2960685);
                    chiholder.rightHeaderSubTv1.setTextColor(-2960685);
                }
                // Right column 2 compares sell_yj_sell with zjsj_sell.
                if (stock.sell_yj_sell != 0 && stock.zjsj_sell != 0 && stock.sell_yj_sell - stock.zjsj_sell != 0) {
                    if (stock.sell_yj_sell - stock.zjsj_sell < 0) {
                        chiholder.rightHeaderTv2.setTextColor(-11819478);
                        chiholder.rightHeaderSubTv2.setTextColor(-11819478);
                    } else {
                        chiholder.rightHeaderTv2.setTextColor(-179406);
                        chiholder.rightHeaderSubTv2.setTextColor(-179406);
                    }
                } else {
                    chiholder.rightHeaderTv2.setTextColor(-2960685);
                    chiholder.rightHeaderSubTv2.setTextColor(-2960685);
                }
            } else {
                // Light-theme branch: same rules, with -13421773 as the base color, -1900544 for
                // non-negative values and -13070532 for negative ones.
                if (chiholder.leftHeaderTv6.getText().toString().equals("--") || chiholder.leftHeaderTv6.getText().toString().equals("0.00")) {
                    chiholder.leftHeaderTv3.setTextColor(-13421773);
                    chiholder.leftHeaderTv5.setTextColor(-13421773);
                    chiholder.leftHeaderTv6.setTextColor(-13421773);
                } else if (!chiholder.leftHeaderTv6.getText().toString().startsWith("-") || chiholder.leftHeaderTv6.getText().toString().equals("--")) {
                    chiholder.leftHeaderTv3.setTextColor(-1900544);
                    chiholder.leftHeaderTv5.setTextColor(-1900544);
                    chiholder.leftHeaderTv6.setTextColor(-1900544);
                } else {
                    chiholder.leftHeaderTv3.setTextColor(-13070532);
                    chiholder.leftHeaderTv5.setTextColor(-13070532);
                    chiholder.leftHeaderTv6.setTextColor(-13070532);
                }
                // The right panel's column 6 is again judged separately from the left.
                if (chiholder.rightHeaderTv6.getText().toString().equals("--") || chiholder.rightHeaderTv6.getText().toString().equals("0.00")) {
                    chiholder.rightHeaderTv3.setTextColor(-13421773);
                    chiholder.rightHeaderTv5.setTextColor(-13421773);
                    chiholder.rightHeaderTv6.setTextColor(-13421773);
                } else if (!chiholder.rightHeaderTv6.getText().toString().startsWith("-") || chiholder.rightHeaderTv6.getText().toString().equals("--")) {
                    chiholder.rightHeaderTv3.setTextColor(-1900544);
                    chiholder.rightHeaderTv5.setTextColor(-1900544);
                    chiholder.rightHeaderTv6.setTextColor(-1900544);
                } else {
                    chiholder.rightHeaderTv3.setTextColor(-13070532);
                    chiholder.rightHeaderTv5.setTextColor(-13070532);
                    chiholder.rightHeaderTv6.setTextColor(-13070532);
                }
                // Same zero and sign tests as the dark branch, using the light-theme colors for
                // the first two columns on both sides.
                if (stock.buy_yj_buy != 0 && stock.zjsj_buy != 0 && stock.buy_yj_buy - stock.zjsj_buy != 0) {
                    if (stock.buy_yj_buy - stock.zjsj_buy < 0) {
                        chiholder.leftHeaderTv1.setTextColor(-13070532);
                        chiholder.leftHeaderSubTv1.setTextColor(-13070532);
                    } else {
                        chiholder.leftHeaderTv1.setTextColor(-1900544);
                        chiholder.leftHeaderSubTv1.setTextColor(-1900544);
                    }
                } else {
                    chiholder.leftHeaderTv1.setTextColor(-13421773);
                    chiholder.leftHeaderSubTv1.setTextColor(-13421773);
                }
                if (stock.sell_yj_buy != 0 && stock.zjsj_buy != 0 && stock.sell_yj_buy - stock.zjsj_buy != 0) {
                    if (stock.sell_yj_buy - stock.zjsj_buy < 0) {
                        chiholder.leftHeaderTv2.setTextColor(-13070532);
                        chiholder.leftHeaderSubTv2.setTextColor(-13070532);
                    } else {
                        chiholder.leftHeaderTv2.setTextColor(-1900544);
                        chiholder.leftHeaderSubTv2.setTextColor(-1900544);
                    }
                } else {
                    chiholder.leftHeaderTv2.setTextColor(-13421773);
                    chiholder.leftHeaderSubTv2.setTextColor(-13421773);
                }
                if (stock.buy_yj_sell != 0 && stock.zjsj_sell != 0 && stock.buy_yj_sell - stock.zjsj_sell != 0) {
                    if (stock.buy_yj_sell - stock.zjsj_sell < 0) {
                        chiholder.rightHeaderTv1.setTextColor(-13070532);
                        chiholder.rightHeaderSubTv1.setTextColor(-13070532);
                    } else {
                        chiholder.rightHeaderTv1.setTextColor(-1900544);
                        chiholder.rightHeaderSubTv1.setTextColor(-1900544);
                    }
                } else {
                    chiholder.rightHeaderTv1.setTextColor(-13421773);
                    chiholder.rightHeaderSubTv1.setTextColor(-13421773);
                }
                if (stock.sell_yj_sell != 0 && stock.zjsj_sell != 0 && stock.sell_yj_sell - stock.zjsj_sell != 0) {
                    if (stock.sell_yj_sell - stock.zjsj_sell < 0) {
                        chiholder.rightHeaderTv2.setTextColor(-13070532);
                        chiholder.rightHeaderSubTv2.setTextColor(-13070532);
                    } else {
                        chiholder.rightHeaderTv2.setTextColor(-1900544);
                        chiholder.rightHeaderSubTv2.setTextColor(-1900544);
                    }
                } else {
                    chiholder.rightHeaderTv2.setTextColor(-13421773);
                    chiholder.rightHeaderSubTv2.setTextColor(-13421773);
                }
            }
        }

        /**
         * Reports 0 for an empty childRows or a null row list, so a group whose rows have not been
         * filled shows no children.
         */
        @Override
        public int getChildrenCount(int n) {
            if (this.childRows.size() == 0 || this.childRows.get(n) == null) {
                return 0;
            }
            return this.childRows.get(n).size();
        }

        /**
         * Returns null only when the id list is empty. An out-of-range position on a non-empty
         * list still throws.
         */
        @Override
        public Object getGroup(int n) {
            if (this.groupIds.size() == 0) {
                return null;
            }
            return this.groupIds.get(n);
        }

        /**
         * Treats a null id list as having no groups.
         */
        @Override
        public int getGroupCount() {
            return this.groupIds == null ? 0 : this.groupIds.size();
        }

        /**
         * Uses the group position as its id.
         */
        @Override
        public long getGroupId(int n) {
            return (long) n;
        }

        /**
         * Shows the group id as year, month and days from todayDate, with an arrow rotated when
         * the group is expanded. Ids must be at least six digits in yyyyMMdd form, since the title
         * takes substrings up to index 6.
         */
        @Override
        public View getGroupView(int n, boolean isExpanded, View group_tv, ViewGroup parent) {
            Bitmap myBitmap;
            Matrix matrix;
            Bitmap bm;
            GroupHolder groupHolder;
            if (group_tv == null) {
                groupHolder = new GroupHolder();
                group_tv = LayoutInflater.from(this.context).inflate(R.layout.option_list_group_item, null);
                groupHolder.titleView = (TextView) group_tv.findViewById(R.id.text);
                groupHolder.arrowView = (ImageView) group_tv.findViewById(R.id.moreIV);
                group_tv.setTag(groupHolder);
            } else {
                groupHolder = (GroupHolder) group_tv.getTag();
            }
            // The Integer id is turned into its decimal text, which is then parsed as yyyyMMdd.
            String monthString = "" + String.valueOf(this.groupIds.get(n));
            Date nowDate = new Date();
            int diffDays = 0;
            try {
                // The day count is the millisecond difference between two midnight dates, divided
                // down to days with truncation. A group ten days after todayDate shows 10, and a
                // past one shows a negative number. If parsing fails, the count stays 0.
                diffDays = (int) ((OptionListView.this.dateFormat.parse(monthString).getTime() - OptionListView.this.dateFormat.parse(OptionListView.this.todayDate).getTime()) / 1000L / 3600L / 24L);
            } catch (ParseException e) {
            }
            // The title is built from digits 0–3, the 年 marker, digits 4–5, the 月 marker, and the
            // day count in parentheses.
            groupHolder.titleView.setText(monthString.substring(0, 4) + "年" + monthString.substring(4, 6) + "月 (" + diffDays + "天)");
            LookFace face = ThemeManager.getInstance().getLookFace();
            // An expanded group has its arrow decoded and rotated 90 degrees into a new bitmap on
            // each bind. A collapsed group uses the drawable as it is.
            if (isExpanded) {
                if (face == LookFace.BLACK) {
                    myBitmap = BitmapFactory.decodeResource(OptionListView.this.getResources(), R.drawable.hk_queue_more);
                    matrix = new Matrix();
                    matrix.postRotate(90.0f);
                    bm = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), matrix, true);
                    groupHolder.arrowView.setImageBitmap(bm);
                } else {
                    myBitmap = BitmapFactory.decodeResource(OptionListView.this.getResources(), R.drawable.arrow_right_hui);
                    matrix = new Matrix();
                    matrix.postRotate(90.0f);
                    bm = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), matrix, true);
                    groupHolder.arrowView.setImageBitmap(bm);
                }
            } else if (face == LookFace.BLACK) {
                // The dark theme uses hk_queue_more and the light theme uses arrow_right_hui, both
                // in the expanded and the collapsed state.
                groupHolder.arrowView.setImageResource(R.drawable.hk_queue_more);
            } else {
                groupHolder.arrowView.setImageResource(R.drawable.arrow_right_hui);
            }
            // Background and title colors are set on every bind so that recycled headers follow
            // the current theme.
            if (face == LookFace.BLACK) {
                group_tv.setBackgroundColor(-14671838);
                groupHolder.titleView.setTextColor(-2960685);
            } else {
                group_tv.setBackgroundColor(-1118482);
                groupHolder.titleView.setTextColor(-10066330);
            }
            return group_tv;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Reports every row as selectable. Row clicks themselves are handled by the panel
         * containers' listeners set in getChildView.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Looks up all 23 items and 23 labels per side in the inflated row, plus the sub texts of
         * columns 1 and 2. The ids are the same names the header uses, so a column number refers
         * to the matching view in the header and in the rows.
         */
        public final void findChildViews(ChildHolder chiholder, View item) {
            chiholder.rightItem1 = item.findViewById(R.id.option_list_right_item_1);
            chiholder.rightItem2 = item.findViewById(R.id.option_list_right_item_2);
            chiholder.rightItem3 = item.findViewById(R.id.option_list_right_item_3);
            chiholder.rightItem4 = item.findViewById(R.id.option_list_right_item_4);
            chiholder.rightItem5 = item.findViewById(R.id.option_list_right_item_5);
            chiholder.rightItem6 = item.findViewById(R.id.option_list_right_item_6);
            chiholder.rightItem7 = item.findViewById(R.id.option_list_right_item_7);
            chiholder.rightItem8 = item.findViewById(R.id.option_list_right_item_8);
            chiholder.rightItem9 = item.findViewById(R.id.option_list_right_item_9);
            chiholder.rightItem10 = item.findViewById(R.id.option_list_right_item_10);
            chiholder.rightItem11 = item.findViewById(R.id.option_list_right_item_11);
            chiholder.rightItem12 = item.findViewById(R.id.option_list_right_item_12);
            chiholder.rightItem13 = item.findViewById(R.id.option_list_right_item_13);
            chiholder.rightItem14 = item.findViewById(R.id.option_list_right_item_14);
            chiholder.rightItem15 = item.findViewById(R.id.option_list_right_item_15);
            chiholder.rightItem16 = item.findViewById(R.id.option_list_right_item_16);
            chiholder.rightItem17 = item.findViewById(R.id.option_list_right_item_17);
            chiholder.rightItem18 = item.findViewById(R.id.option_list_right_item_18);
            chiholder.rightItem19 = item.findViewById(R.id.option_list_right_item_19);
            chiholder.rightItem20 = item.findViewById(R.id.option_list_right_item_20);
            chiholder.rightItem21 = item.findViewById(R.id.option_list_right_item_21);
            chiholder.rightItem22 = item.findViewById(R.id.option_list_right_item_22);
            chiholder.rightItem23 = item.findViewById(R.id.option_list_right_item_23);
            chiholder.rightHeaderTv1 = (TextView) item.findViewById(R.id.header_right_tv_1);
            chiholder.rightHeaderSubTv1 = (TextView) item.findViewById(R.id.header_right_tv_1_2);
            chiholder.rightHeaderTv2 = (TextView) item.findViewById(R.id.header_right_tv_2);
            chiholder.rightHeaderSubTv2 = (TextView) item.findViewById(R.id.header_right_tv_2_2);
            chiholder.rightHeaderTv3 = (TextView) item.findViewById(R.id.header_right_tv_3);
            chiholder.rightHeaderTv4 = (TextView) item.findViewById(R.id.header_right_tv_4);
            chiholder.rightHeaderTv5 = (TextView) item.findViewById(R.id.header_right_tv_5);
            chiholder.rightHeaderTv6 = (TextView) item.findViewById(R.id.header_right_tv_6);
            chiholder.rightHeaderTv7 = (TextView) item.findViewById(R.id.header_right_tv_7);
            chiholder.rightHeaderTv8 = (TextView) item.findViewById(R.id.header_right_tv_8);
            chiholder.rightHeaderTv9 = (TextView) item.findViewById(R.id.header_right_tv_9);
            chiholder.rightHeaderTv10 = (TextView) item.findViewById(R.id.header_right_tv_10);
            chiholder.rightHeaderTv11 = (TextView) item.findViewById(R.id.header_right_tv_11);
            chiholder.rightHeaderTv12 = (TextView) item.findViewById(R.id.header_right_tv_12);
            chiholder.rightHeaderTv13 = (TextView) item.findViewById(R.id.header_right_tv_13);
            chiholder.rightHeaderTv14 = (TextView) item.findViewById(R.id.header_right_tv_14);
            chiholder.rightHeaderTv15 = (TextView) item.findViewById(R.id.header_right_tv_15);
            chiholder.rightHeaderTv16 = (TextView) item.findViewById(R.id.header_right_tv_16);
            chiholder.rightHeaderTv17 = (TextView) item.findViewById(R.id.header_right_tv_17);
            chiholder.rightHeaderTv18 = (TextView) item.findViewById(R.id.header_right_tv_18);
            chiholder.rightHeaderTv19 = (TextView) item.findViewById(R.id.header_right_tv_19);
            chiholder.rightHeaderTv20 = (TextView) item.findViewById(R.id.header_right_tv_20);
            chiholder.rightHeaderTv21 = (TextView) item.findViewById(R.id.header_right_tv_21);
            chiholder.rightHeaderTv22 = (TextView) item.findViewById(R.id.header_right_tv_22);
            chiholder.rightHeaderTv23 = (TextView) item.findViewById(R.id.header_right_tv_23);
            chiholder.leftItem1 = item.findViewById(R.id.option_list_left_item_1);
            chiholder.leftItem2 = item.findViewById(R.id.option_list_left_item_2);
            chiholder.leftItem3 = item.findViewById(R.id.option_list_left_item_3);
            chiholder.leftItem4 = item.findViewById(R.id.option_list_left_item_4);
            chiholder.leftItem5 = item.findViewById(R.id.option_list_left_item_5);
            chiholder.leftItem6 = item.findViewById(R.id.option_list_left_item_6);
            chiholder.leftItem7 = item.findViewById(R.id.option_list_left_item_7);
            chiholder.leftItem8 = item.findViewById(R.id.option_list_left_item_8);
            chiholder.leftItem9 = item.findViewById(R.id.option_list_left_item_9);
            chiholder.leftItem10 = item.findViewById(R.id.option_list_left_item_10);
            chiholder.leftItem11 = item.findViewById(R.id.option_list_left_item_11);
            chiholder.leftItem12 = item.findViewById(R.id.option_list_left_item_12);
            chiholder.leftItem13 = item.findViewById(R.id.option_list_left_item_13);
            chiholder.leftItem14 = item.findViewById(R.id.option_list_left_item_14);
            chiholder.leftItem15 = item.findViewById(R.id.option_list_left_item_15);
            chiholder.leftItem16 = item.findViewById(R.id.option_list_left_item_16);
            chiholder.leftItem17 = item.findViewById(R.id.option_list_left_item_17);
            chiholder.leftItem18 = item.findViewById(R.id.option_list_left_item_18);
            chiholder.leftItem19 = item.findViewById(R.id.option_list_left_item_19);
            chiholder.leftItem20 = item.findViewById(R.id.option_list_left_item_20);
            chiholder.leftItem21 = item.findViewById(R.id.option_list_left_item_21);
            chiholder.leftItem22 = item.findViewById(R.id.option_list_left_item_22);
            chiholder.leftItem23 = item.findViewById(R.id.option_list_left_item_23);
            chiholder.leftHeaderTv1 = (TextView) item.findViewById(R.id.header_left_tv_1);
            chiholder.leftHeaderSubTv1 = (TextView) item.findViewById(R.id.header_left_tv_1_2);
            chiholder.leftHeaderTv2 = (TextView) item.findViewById(R.id.header_left_tv_2);
            chiholder.leftHeaderSubTv2 = (TextView) item.findViewById(R.id.header_left_tv_2_2);
            chiholder.leftHeaderTv3 = (TextView) item.findViewById(R.id.header_left_tv_3);
            chiholder.leftHeaderTv4 = (TextView) item.findViewById(R.id.header_left_tv_4);
            chiholder.leftHeaderTv5 = (TextView) item.findViewById(R.id.header_left_tv_5);
            chiholder.leftHeaderTv6 = (TextView) item.findViewById(R.id.header_left_tv_6);
            chiholder.leftHeaderTv7 = (TextView) item.findViewById(R.id.header_left_tv_7);
            chiholder.leftHeaderTv8 = (TextView) item.findViewById(R.id.header_left_tv_8);
            chiholder.leftHeaderTv9 = (TextView) item.findViewById(R.id.header_left_tv_9);
            chiholder.leftHeaderTv10 = (TextView) item.findViewById(R.id.header_left_tv_10);
            chiholder.leftHeaderTv11 = (TextView) item.findViewById(R.id.header_left_tv_11);
            chiholder.leftHeaderTv12 = (TextView) item.findViewById(R.id.header_left_tv_12);
            chiholder.leftHeaderTv13 = (TextView) item.findViewById(R.id.header_left_tv_13);
            chiholder.leftHeaderTv14 = (TextView) item.findViewById(R.id.header_left_tv_14);
            chiholder.leftHeaderTv15 = (TextView) item.findViewById(R.id.header_left_tv_15);
            chiholder.leftHeaderTv16 = (TextView) item.findViewById(R.id.header_left_tv_16);
            chiholder.leftHeaderTv17 = (TextView) item.findViewById(R.id.header_left_tv_17);
            chiholder.leftHeaderTv18 = (TextView) item.findViewById(R.id.header_left_tv_18);
            chiholder.leftHeaderTv19 = (TextView) item.findViewById(R.id.header_left_tv_19);
            chiholder.leftHeaderTv20 = (TextView) item.findViewById(R.id.header_left_tv_20);
            chiholder.leftHeaderTv21 = (TextView) item.findViewById(R.id.header_left_tv_21);
            chiholder.leftHeaderTv22 = (TextView) item.findViewById(R.id.header_left_tv_22);
            chiholder.leftHeaderTv23 = (TextView) item.findViewById(R.id.header_left_tv_23);
        }

        /**
         * Sets xqjText and every label of both panels to one color. A recycled row therefore
         * starts each bind without the value colors from its previous data.
         */
        public final void applyTextColor(ChildHolder chiholder, int color) {
            chiholder.xqjText.setTextColor(color);
            chiholder.rightHeaderTv1.setTextColor(color);
            chiholder.rightHeaderSubTv1.setTextColor(color);
            chiholder.rightHeaderTv2.setTextColor(color);
            chiholder.rightHeaderSubTv2.setTextColor(color);
            chiholder.rightHeaderTv3.setTextColor(color);
            chiholder.rightHeaderTv4.setTextColor(color);
            chiholder.rightHeaderTv5.setTextColor(color);
            chiholder.rightHeaderTv6.setTextColor(color);
            chiholder.rightHeaderTv7.setTextColor(color);
            chiholder.rightHeaderTv8.setTextColor(color);
            chiholder.rightHeaderTv9.setTextColor(color);
            chiholder.rightHeaderTv10.setTextColor(color);
            chiholder.rightHeaderTv11.setTextColor(color);
            chiholder.rightHeaderTv12.setTextColor(color);
            chiholder.rightHeaderTv13.setTextColor(color);
            chiholder.rightHeaderTv14.setTextColor(color);
            chiholder.rightHeaderTv15.setTextColor(color);
            chiholder.rightHeaderTv16.setTextColor(color);
            chiholder.rightHeaderTv17.setTextColor(color);
            chiholder.rightHeaderTv18.setTextColor(color);
            chiholder.rightHeaderTv19.setTextColor(color);
            chiholder.rightHeaderTv20.setTextColor(color);
            chiholder.rightHeaderTv21.setTextColor(color);
            chiholder.rightHeaderTv22.setTextColor(color);
            chiholder.rightHeaderTv23.setTextColor(color);
            chiholder.leftHeaderTv1.setTextColor(color);
            chiholder.leftHeaderSubTv1.setTextColor(color);
            chiholder.leftHeaderTv2.setTextColor(color);
            chiholder.leftHeaderSubTv2.setTextColor(color);
            chiholder.leftHeaderTv3.setTextColor(color);
            chiholder.leftHeaderTv4.setTextColor(color);
            chiholder.leftHeaderTv5.setTextColor(color);
            chiholder.leftHeaderTv6.setTextColor(color);
            chiholder.leftHeaderTv7.setTextColor(color);
            chiholder.leftHeaderTv8.setTextColor(color);
            chiholder.leftHeaderTv9.setTextColor(color);
            chiholder.leftHeaderTv10.setTextColor(color);
            chiholder.leftHeaderTv11.setTextColor(color);
            chiholder.leftHeaderTv12.setTextColor(color);
            chiholder.leftHeaderTv13.setTextColor(color);
            chiholder.leftHeaderTv14.setTextColor(color);
            chiholder.leftHeaderTv15.setTextColor(color);
            chiholder.leftHeaderTv16.setTextColor(color);
            chiholder.leftHeaderTv17.setTextColor(color);
            chiholder.leftHeaderTv18.setTextColor(color);
            chiholder.leftHeaderTv19.setTextColor(color);
            chiholder.leftHeaderTv20.setTextColor(color);
            chiholder.leftHeaderTv21.setTextColor(color);
            chiholder.leftHeaderTv22.setTextColor(color);
            chiholder.leftHeaderTv23.setTextColor(color);
        }

        // Header positions 0..14 map to columns 1-6, 9, 11-14, 16, 18-20.
        public final void updateItemVisibility(ChildHolder chiholder) {
            // Shows (VISIBLE, 0) or removes (GONE, 8) each row column from the header's visible
            // flag. A position at or beyond the list's size is removed, so a short header list
            // hides the trailing columns. headerList must already be set, or size() fails.
            List<HeaderItem> headers = OptionListView.this.headerList;
            int size = headers.size();
            // GONE rather than INVISIBLE drops the column's width, so the row panel shrinks to the
            // shown columns, as the header does.
            if (size > 0 && headers.get(0).visible) {
                chiholder.rightItem1.setVisibility(0);
                chiholder.leftItem1.setVisibility(0);
            } else {
                chiholder.rightItem1.setVisibility(8);
                chiholder.leftItem1.setVisibility(8);
            }
            if (size > 1 && headers.get(1).visible) {
                chiholder.rightItem2.setVisibility(0);
                chiholder.leftItem2.setVisibility(0);
            } else {
                chiholder.rightItem2.setVisibility(8);
                chiholder.leftItem2.setVisibility(8);
            }
            if (size > 2 && headers.get(2).visible) {
                chiholder.rightItem3.setVisibility(0);
                chiholder.leftItem3.setVisibility(0);
            } else {
                chiholder.rightItem3.setVisibility(8);
                chiholder.leftItem3.setVisibility(8);
            }
            if (size > 3 && headers.get(3).visible) {
                chiholder.rightItem4.setVisibility(0);
                chiholder.leftItem4.setVisibility(0);
            } else {
                chiholder.rightItem4.setVisibility(8);
                chiholder.leftItem4.setVisibility(8);
            }
            if (size > 4 && headers.get(4).visible) {
                chiholder.rightItem5.setVisibility(0);
                chiholder.leftItem5.setVisibility(0);
            } else {
                chiholder.rightItem5.setVisibility(8);
                chiholder.leftItem5.setVisibility(8);
            }
            if (size > 5 && headers.get(5).visible) {
                chiholder.rightItem6.setVisibility(0);
                chiholder.leftItem6.setVisibility(0);
            } else {
                chiholder.rightItem6.setVisibility(8);
                chiholder.leftItem6.setVisibility(8);
            }
            // Position 6 controls item 9. Items 7, 8, 10, 15, 17 and 21–23 are not changed here
            // and keep the visibility the layout gives them.
            if (size > 6 && headers.get(6).visible) {
                chiholder.rightItem9.setVisibility(0);
                chiholder.leftItem9.setVisibility(0);
            } else {
                chiholder.rightItem9.setVisibility(8);
                chiholder.leftItem9.setVisibility(8);
            }
            if (size > 7 && headers.get(7).visible) {
                chiholder.rightItem11.setVisibility(0);
                chiholder.leftItem11.setVisibility(0);
            } else {
                chiholder.rightItem11.setVisibility(8);
                chiholder.leftItem11.setVisibility(8);
            }
            if (size > 8 && headers.get(8).visible) {
                chiholder.rightItem12.setVisibility(0);
                chiholder.leftItem12.setVisibility(0);
            } else {
                chiholder.rightItem12.setVisibility(8);
                chiholder.leftItem12.setVisibility(8);
            }
            if (size > 9 && headers.get(9).visible) {
                chiholder.rightItem13.setVisibility(0);
                chiholder.leftItem13.setVisibility(0);
            } else {
                chiholder.rightItem13.setVisibility(8);
                chiholder.leftItem13.setVisibility(8);
            }
            if (size > 10 && headers.get(10).visible) {
                chiholder.rightItem14.setVisibility(0);
                chiholder.leftItem14.setVisibility(0);
            } else {
                chiholder.rightItem14.setVisibility(8);
                chiholder.leftItem14.setVisibility(8);
            }
            if (size > 11 && headers.get(11).visible) {
                chiholder.rightItem16.setVisibility(0);
                chiholder.leftItem16.setVisibility(0);
            } else {
                chiholder.rightItem16.setVisibility(8);
                chiholder.leftItem16.setVisibility(8);
            }
            if (size > 12 && headers.get(12).visible) {
                chiholder.rightItem18.setVisibility(0);
                chiholder.leftItem18.setVisibility(0);
            } else {
                chiholder.rightItem18.setVisibility(8);
                chiholder.leftItem18.setVisibility(8);
            }
            if (size > 13 && headers.get(13).visible) {
                chiholder.rightItem19.setVisibility(0);
                chiholder.leftItem19.setVisibility(0);
            } else {
                chiholder.rightItem19.setVisibility(8);
                chiholder.leftItem19.setVisibility(8);
            }
            if (size > 14 && headers.get(14).visible) {
                chiholder.rightItem20.setVisibility(0);
                chiholder.leftItem20.setVisibility(0);
            } else {
                chiholder.rightItem20.setVisibility(8);
                chiholder.leftItem20.setVisibility(8);
            }
        }
    }

    /**
     * Scrolls the left header panel fully to the right; 66 is View.FOCUS_RIGHT. initView posts it
     * with a 50 ms delay, because calling it during initView would run before layout, when the
     * panel has no measured width to scroll across.
     */
    class HeaderScrollToEnd implements Runnable {
        HeaderScrollToEnd() {
        }

        @Override
        public void run() {
            OptionListView.this.leftHeaderScroll.fullScroll(66);
        }
    }

    /**
     * Every constructor ends in initView, so inflation and listener setup happen whether the view
     * is created from code or from XML.
     */
    public OptionListView(Context context) {
        super(context);
        initView(context);
    }

    public OptionListView(Context context, AttributeSet abs) {
        super(context, abs);
        initView(context);
    }

    public OptionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Recolors the frame and the header for BLACK or WHITE. Any other face leaves everything
     * unchanged. Rows are not touched here, since getChildView reads the theme from ThemeManager
     * on each bind.
     */
    public void applyTheme(LookFace face) {
        // The null check matters because switching on a null enum throws a NullPointerException.
        if (face != null) {
            switch (face) {
                case BLACK:
                    this.optionListContainer.setBackgroundColor(-14342872);
                    this.dividerLine2.setBackgroundColor(-13684940);
                    setHeaderTextColor(-2960685);
                    this.expandableListView.setDivider(new ColorDrawable(-13684940));
                    this.expandableListView.setChildDivider(new ColorDrawable(-13684940));
                    // The height is set after setDivider because ListView.setDivider resets the
                    // divider height from the drawable's intrinsic height.
                    this.expandableListView.setDividerHeight(1);
                    return;
                case WHITE:
                    this.optionListContainer.setBackgroundColor(-657931);
                    this.dividerLine2.setBackgroundColor(-3618616);
                    setHeaderTextColor(-13421773);
                    this.expandableListView.setDivider(new ColorDrawable(-3618616));
                    this.expandableListView.setChildDivider(new ColorDrawable(-3618616));
                    this.expandableListView.setDividerHeight(1);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Applies one color to xqjTv and to all 46 header labels. The sort icons keep their own images
     * and are not recolored.
     */
    public final void setHeaderTextColor(int color) {
        this.xqjTv.setTextColor(color);
        this.rightHeaderTv1.setTextColor(color);
        this.rightHeaderTv2.setTextColor(color);
        this.rightHeaderTv3.setTextColor(color);
        this.rightHeaderTv4.setTextColor(color);
        this.rightHeaderTv5.setTextColor(color);
        this.rightHeaderTv6.setTextColor(color);
        this.rightHeaderTv7.setTextColor(color);
        this.rightHeaderTv8.setTextColor(color);
        this.rightHeaderTv9.setTextColor(color);
        this.rightHeaderTv10.setTextColor(color);
        this.rightHeaderTv11.setTextColor(color);
        this.rightHeaderTv12.setTextColor(color);
        this.rightHeaderTv13.setTextColor(color);
        this.rightHeaderTv14.setTextColor(color);
        this.rightHeaderTv15.setTextColor(color);
        this.rightHeaderTv16.setTextColor(color);
        this.rightHeaderTv17.setTextColor(color);
        this.rightHeaderTv18.setTextColor(color);
        this.rightHeaderTv19.setTextColor(color);
        this.rightHeaderTv20.setTextColor(color);
        this.rightHeaderTv21.setTextColor(color);
        this.rightHeaderTv22.setTextColor(color);
        this.rightHeaderTv23.setTextColor(color);
        this.leftHeaderTv1.setTextColor(color);
        this.leftHeaderTv2.setTextColor(color);
        this.leftHeaderTv3.setTextColor(color);
        this.leftHeaderTv4.setTextColor(color);
        this.leftHeaderTv5.setTextColor(color);
        this.leftHeaderTv6.setTextColor(color);
        this.leftHeaderTv7.setTextColor(color);
        this.leftHeaderTv8.setTextColor(color);
        this.leftHeaderTv9.setTextColor(color);
        this.leftHeaderTv10.setTextColor(color);
        this.leftHeaderTv11.setTextColor(color);
        this.leftHeaderTv12.setTextColor(color);
        this.leftHeaderTv13.setTextColor(color);
        this.leftHeaderTv14.setTextColor(color);
        this.leftHeaderTv15.setTextColor(color);
        this.leftHeaderTv16.setTextColor(color);
        this.leftHeaderTv17.setTextColor(color);
        this.leftHeaderTv18.setTextColor(color);
        this.leftHeaderTv19.setTextColor(color);
        this.leftHeaderTv20.setTextColor(color);
        this.leftHeaderTv21.setTextColor(color);
        this.leftHeaderTv22.setTextColor(color);
        this.leftHeaderTv23.setTextColor(color);
    }

    /**
     * Sets sortState to 0 on every header except index, so at most one column carries a sort. An
     * index outside the list clears them all.
     */
    public final void resetOtherSortStates(int index) {
        for (int i = 0; i < this.headerList.size(); i++) {
            if (i != index) {
                this.headerList.get(i).sortState = 0;
            }
        }
    }

    /**
     * Stores the caller's list itself, so changes made to its HeaderItems by the caller or by
     * onClick are shared. It must be called before any row is bound, since updateItemVisibility
     * reads it.
     */
    public void setmHeader(List<HeaderItem> list) {
        this.headerList = list;
    }

    /**
     * Inflates the layout, derives maxScroll from the screen width, binds the header views, builds
     * the arrow bitmaps, creates the adapter over the view's own empty lists, and wires the scroll
     * listeners. handler has to exist before any row is bound, because getChildView posts to it.
     */
    public final void initView(Context context) {
        this.context = context;
        // -1 is MATCH_PARENT for both dimensions, so the inflated layout fills this view.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(-1, -1);
        addView(LayoutInflater.from(this.context).inflate(R.layout.option_list_view, null), p);
        // The display width in pixels is read once here. Later offset calculations reuse this
        // value.
        this.screenWidth = ((WindowManager) getContext().getSystemService("window")).getDefaultDisplay().getWidth();
        // Same formula as in refreshAfterSort, here with columnCount columns. See the maxScroll
        // field for a worked example.
        this.maxScroll = this.contentWidth - ((this.screenWidth - getResources().getDimensionPixelOffset(R.dimen.dip75)) / 2);
        // Starting at maxScroll with scrollSide 0 places the left panels at their far end and the
        // right panels at 0.
        this.scrollOffset = this.maxScroll;
        this.allParams = OptionSettings.getInstance().getAllParams();
        // Must run before any of the steps below that touch header views, such as the theme and
        // arrow setup.
        bindItemViews();
        this.dividerLine2 = findViewById(R.id.div_line2);
        this.xqjTv = (TextView) findViewById(R.id.xqj_tv);
        this.optionListContainer = (LinearLayout) findViewById(R.id.option_list_ll);
        this.expandableListView = (ExpandableListView) findViewById(R.id.option_list);
        this.leftHeaderScroll = (MyHorizontalScrollView) findViewById(R.id.list_header_scroll_l);
        this.rightHeaderScroll = (MyHorizontalScrollView) findViewById(R.id.list_header_scroll_r);
        this.leftArrow = (ImageView) findViewById(R.id.tbl_arrow_left);
        this.rightArrow = (ImageView) findViewById(R.id.tbl_arrow_right);
        this.leftArrow2 = (ImageView) findViewById(R.id.tb2_arrow_left);
        this.rightArrow2 = (ImageView) findViewById(R.id.tb2_arrow_right);
        // The right-pointing arrow resource is decoded once and reused for both flipped left
        // arrows.
        this.arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tbl_arrow_right);
        Matrix matrix = new Matrix();
        matrix.postRotate(180.0f);
        this.flippedArrowBitmap = Bitmap.createBitmap(this.arrowBitmap, 0, 0, this.arrowBitmap.getWidth(), this.arrowBitmap.getHeight(), matrix, true);
        this.leftArrow.setImageBitmap(this.flippedArrowBitmap);
        this.leftArrow2.setImageBitmap(this.flippedArrowBitmap);
        // Hidden to match the starting position. With side 0 at maxScroll, syncScrollPosition also
        // hides leftArrow and rightArrow2.
        this.leftArrow.setVisibility(8);
        this.rightArrow2.setVisibility(8);
        this.groupIds = new ArrayList<>();
        this.childRows = new ArrayList<>();
        // The adapter receives these same list objects, which is why setGroups and updateChildData
        // edit them in place.
        this.adapter = new OptionListAdapter(this.groupIds, this.childRows, this.context);
        this.expandableListView.setAdapter(this.adapter);
        this.leftScrollListener = new LeftScrollListener();
        this.rightScrollListener = new RightScrollListener();
        this.handler = new Handler();
        // Posted before the header listeners are attached, but it runs only after this method has
        // returned, and by then both listeners are set.
        this.handler.postDelayed(new HeaderScrollToEnd(), 50);
        // The header panels use the same listener objects as the row panels, so header and row
        // scrolls update the same state.
        this.leftHeaderScroll.setScrollViewListener(this.leftScrollListener);
        this.rightHeaderScroll.setScrollViewListener(this.rightScrollListener);
    }

    /**
     * Finds the header items, labels and icons for columns 1–23 on both sides, and makes this view
     * the click listener for all 46 items.
     */
    public final void bindItemViews() {
        this.rightItem1 = findViewById(R.id.option_list_right_item_1);
        this.rightItem2 = findViewById(R.id.option_list_right_item_2);
        this.rightItem3 = findViewById(R.id.option_list_right_item_3);
        this.rightItem4 = findViewById(R.id.option_list_right_item_4);
        this.rightItem5 = findViewById(R.id.option_list_right_item_5);
        this.rightItem6 = findViewById(R.id.option_list_right_item_6);
        this.rightItem7 = findViewById(R.id.option_list_right_item_7);
        this.rightItem8 = findViewById(R.id.option_list_right_item_8);
        this.rightItem9 = findViewById(R.id.option_list_right_item_9);
        this.rightItem10 = findViewById(R.id.option_list_right_item_10);
        this.rightItem11 = findViewById(R.id.option_list_right_item_11);
        this.rightItem12 = findViewById(R.id.option_list_right_item_12);
        this.rightItem13 = findViewById(R.id.option_list_right_item_13);
        this.rightItem14 = findViewById(R.id.option_list_right_item_14);
        this.rightItem15 = findViewById(R.id.option_list_right_item_15);
        this.rightItem16 = findViewById(R.id.option_list_right_item_16);
        this.rightItem17 = findViewById(R.id.option_list_right_item_17);
        this.rightItem18 = findViewById(R.id.option_list_right_item_18);
        this.rightItem19 = findViewById(R.id.option_list_right_item_19);
        this.rightItem20 = findViewById(R.id.option_list_right_item_20);
        this.rightItem21 = findViewById(R.id.option_list_right_item_21);
        this.rightItem22 = findViewById(R.id.option_list_right_item_22);
        this.rightItem23 = findViewById(R.id.option_list_right_item_23);
        this.rightHeaderTv1 = (TextView) findViewById(R.id.header_right_tv_1);
        this.rightHeaderTv2 = (TextView) findViewById(R.id.header_right_tv_2);
        this.rightHeaderTv3 = (TextView) findViewById(R.id.header_right_tv_3);
        this.rightHeaderTv4 = (TextView) findViewById(R.id.header_right_tv_4);
        this.rightHeaderTv5 = (TextView) findViewById(R.id.header_right_tv_5);
        this.rightHeaderTv6 = (TextView) findViewById(R.id.header_right_tv_6);
        this.rightHeaderTv7 = (TextView) findViewById(R.id.header_right_tv_7);
        this.rightHeaderTv8 = (TextView) findViewById(R.id.header_right_tv_8);
        this.rightHeaderTv9 = (TextView) findViewById(R.id.header_right_tv_9);
        this.rightHeaderTv10 = (TextView) findViewById(R.id.header_right_tv_10);
        this.rightHeaderTv11 = (TextView) findViewById(R.id.header_right_tv_11);
        this.rightHeaderTv12 = (TextView) findViewById(R.id.header_right_tv_12);
        this.rightHeaderTv13 = (TextView) findViewById(R.id.header_right_tv_13);
        this.rightHeaderTv14 = (TextView) findViewById(R.id.header_right_tv_14);
        this.rightHeaderTv15 = (TextView) findViewById(R.id.header_right_tv_15);
        this.rightHeaderTv16 = (TextView) findViewById(R.id.header_right_tv_16);
        this.rightHeaderTv17 = (TextView) findViewById(R.id.header_right_tv_17);
        this.rightHeaderTv18 = (TextView) findViewById(R.id.header_right_tv_18);
        this.rightHeaderTv19 = (TextView) findViewById(R.id.header_right_tv_19);
        this.rightHeaderTv20 = (TextView) findViewById(R.id.header_right_tv_20);
        this.rightHeaderTv21 = (TextView) findViewById(R.id.header_right_tv_21);
        this.rightHeaderTv22 = (TextView) findViewById(R.id.header_right_tv_22);
        this.rightHeaderTv23 = (TextView) findViewById(R.id.header_right_tv_23);
        this.rightHeaderIv1 = (ImageView) findViewById(R.id.header_right_iv_1);
        this.rightHeaderIv2 = (ImageView) findViewById(R.id.header_right_iv_2);
        this.rightHeaderIv3 = (ImageView) findViewById(R.id.header_right_iv_3);
        this.rightHeaderIv4 = (ImageView) findViewById(R.id.header_right_iv_4);
        this.rightHeaderIv5 = (ImageView) findViewById(R.id.header_right_iv_5);
        this.rightHeaderIv6 = (ImageView) findViewById(R.id.header_right_iv_6);
        this.rightHeaderIv7 = (ImageView) findViewById(R.id.header_right_iv_7);
        this.rightHeaderIv8 = (ImageView) findViewById(R.id.header_right_iv_8);
        this.rightHeaderIv9 = (ImageView) findViewById(R.id.header_right_iv_9);
        this.rightHeaderIv10 = (ImageView) findViewById(R.id.header_right_iv_10);
        this.rightHeaderIv11 = (ImageView) findViewById(R.id.header_right_iv_11);
        this.rightHeaderIv12 = (ImageView) findViewById(R.id.header_right_iv_12);
        this.rightHeaderIv13 = (ImageView) findViewById(R.id.header_right_iv_13);
        this.rightHeaderIv14 = (ImageView) findViewById(R.id.header_right_iv_14);
        this.rightHeaderIv15 = (ImageView) findViewById(R.id.header_right_iv_15);
        this.rightHeaderIv16 = (ImageView) findViewById(R.id.header_right_iv_16);
        this.rightHeaderIv17 = (ImageView) findViewById(R.id.header_right_iv_17);
        this.rightHeaderIv18 = (ImageView) findViewById(R.id.header_right_iv_18);
        this.rightHeaderIv19 = (ImageView) findViewById(R.id.header_right_iv_19);
        this.rightHeaderIv20 = (ImageView) findViewById(R.id.header_right_iv_20);
        this.rightHeaderIv21 = (ImageView) findViewById(R.id.header_right_iv_21);
        this.rightHeaderIv22 = (ImageView) findViewById(R.id.header_right_iv_22);
        this.rightHeaderIv23 = (ImageView) findViewById(R.id.header_right_iv_23);
        // Every right item is registered here, but onClick ignores items 7, 8, 10, 15, 17 and
        // 21–23.
        this.rightItem1.setOnClickListener(this);
        this.rightItem2.setOnClickListener(this);
        this.rightItem3.setOnClickListener(this);
        this.rightItem4.setOnClickListener(this);
        this.rightItem5.setOnClickListener(this);
        this.rightItem6.setOnClickListener(this);
        this.rightItem7.setOnClickListener(this);
        this.rightItem8.setOnClickListener(this);
        this.rightItem9.setOnClickListener(this);
        this.rightItem10.setOnClickListener(this);
        this.rightItem11.setOnClickListener(this);
        this.rightItem12.setOnClickListener(this);
        this.rightItem13.setOnClickListener(this);
        this.rightItem14.setOnClickListener(this);
        this.rightItem15.setOnClickListener(this);
        this.rightItem16.setOnClickListener(this);
        this.rightItem17.setOnClickListener(this);
        this.rightItem18.setOnClickListener(this);
        this.rightItem19.setOnClickListener(this);
        this.rightItem20.setOnClickListener(this);
        this.rightItem21.setOnClickListener(this);
        this.rightItem22.setOnClickListener(this);
        this.rightItem23.setOnClickListener(this);
        this.leftItem1 = findViewById(R.id.option_list_left_item_1);
        this.leftItem2 = findViewById(R.id.option_list_left_item_2);
        this.leftItem3 = findViewById(R.id.option_list_left_item_3);
        this.leftItem4 = findViewById(R.id.option_list_left_item_4);
        this.leftItem5 = findViewById(R.id.option_list_left_item_5);
        this.leftItem6 = findViewById(R.id.option_list_left_item_6);
        this.leftItem7 = findViewById(R.id.option_list_left_item_7);
        this.leftItem8 = findViewById(R.id.option_list_left_item_8);
        this.leftItem9 = findViewById(R.id.option_list_left_item_9);
        this.leftItem10 = findViewById(R.id.option_list_left_item_10);
        this.leftItem11 = findViewById(R.id.option_list_left_item_11);
        this.leftItem12 = findViewById(R.id.option_list_left_item_12);
        this.leftItem13 = findViewById(R.id.option_list_left_item_13);
        this.leftItem14 = findViewById(R.id.option_list_left_item_14);
        this.leftItem15 = findViewById(R.id.option_list_left_item_15);
        this.leftItem16 = findViewById(R.id.option_list_left_item_16);
        this.leftItem17 = findViewById(R.id.option_list_left_item_17);
        this.leftItem18 = findViewById(R.id.option_list_left_item_18);
        this.leftItem19 = findViewById(R.id.option_list_left_item_19);
        this.leftItem20 = findViewById(R.id.option_list_left_item_20);
        this.leftItem21 = findViewById(R.id.option_list_left_item_21);
        this.leftItem22 = findViewById(R.id.option_list_left_item_22);
        this.leftItem23 = findViewById(R.id.option_list_left_item_23);
        this.leftHeaderTv1 = (TextView) findViewById(R.id.header_left_tv_1);
        this.leftHeaderTv2 = (TextView) findViewById(R.id.header_left_tv_2);
        this.leftHeaderTv3 = (TextView) findViewById(R.id.header_left_tv_3);
        this.leftHeaderTv4 = (TextView) findViewById(R.id.header_left_tv_4);
        this.leftHeaderTv5 = (TextView) findViewById(R.id.header_left_tv_5);
        this.leftHeaderTv6 = (TextView) findViewById(R.id.header_left_tv_6);
        this.leftHeaderTv7 = (TextView) findViewById(R.id.header_left_tv_7);
        this.leftHeaderTv8 = (TextView) findViewById(R.id.header_left_tv_8);
        this.leftHeaderTv9 = (TextView) findViewById(R.id.header_left_tv_9);
        this.leftHeaderTv10 = (TextView) findViewById(R.id.header_left_tv_10);
        this.leftHeaderTv11 = (TextView) findViewById(R.id.header_left_tv_11);
        this.leftHeaderTv12 = (TextView) findViewById(R.id.header_left_tv_12);
        this.leftHeaderTv13 = (TextView) findViewById(R.id.header_left_tv_13);
        this.leftHeaderTv14 = (TextView) findViewById(R.id.header_left_tv_14);
        this.leftHeaderTv15 = (TextView) findViewById(R.id.header_left_tv_15);
        this.leftHeaderTv16 = (TextView) findViewById(R.id.header_left_tv_16);
        this.leftHeaderTv17 = (TextView) findViewById(R.id.header_left_tv_17);
        this.leftHeaderTv18 = (TextView) findViewById(R.id.header_left_tv_18);
        this.leftHeaderTv19 = (TextView) findViewById(R.id.header_left_tv_19);
        this.leftHeaderTv20 = (TextView) findViewById(R.id.header_left_tv_20);
        this.leftHeaderTv21 = (TextView) findViewById(R.id.header_left_tv_21);
        this.leftHeaderTv22 = (TextView) findViewById(R.id.header_left_tv_22);
        this.leftHeaderTv23 = (TextView) findViewById(R.id.header_left_tv_23);
        this.leftHeaderIv1 = (ImageView) findViewById(R.id.header_left_iv_1);
        this.leftHeaderIv2 = (ImageView) findViewById(R.id.header_left_iv_2);
        this.leftHeaderIv3 = (ImageView) findViewById(R.id.header_left_iv_3);
        this.leftHeaderIv4 = (ImageView) findViewById(R.id.header_left_iv_4);
        this.leftHeaderIv5 = (ImageView) findViewById(R.id.header_left_iv_5);
        this.leftHeaderIv6 = (ImageView) findViewById(R.id.header_left_iv_6);
        this.leftHeaderIv7 = (ImageView) findViewById(R.id.header_left_iv_7);
        this.leftHeaderIv8 = (ImageView) findViewById(R.id.header_left_iv_8);
        this.leftHeaderIv9 = (ImageView) findViewById(R.id.header_left_iv_9);
        this.leftHeaderIv10 = (ImageView) findViewById(R.id.header_left_iv_10);
        this.leftHeaderIv11 = (ImageView) findViewById(R.id.header_left_iv_11);
        this.leftHeaderIv12 = (ImageView) findViewById(R.id.header_left_iv_12);
        this.leftHeaderIv13 = (ImageView) findViewById(R.id.header_left_iv_13);
        this.leftHeaderIv14 = (ImageView) findViewById(R.id.header_left_iv_14);
        this.leftHeaderIv15 = (ImageView) findViewById(R.id.header_left_iv_15);
        this.leftHeaderIv16 = (ImageView) findViewById(R.id.header_left_iv_16);
        this.leftHeaderIv17 = (ImageView) findViewById(R.id.header_left_iv_17);
        this.leftHeaderIv18 = (ImageView) findViewById(R.id.header_left_iv_18);
        this.leftHeaderIv19 = (ImageView) findViewById(R.id.header_left_iv_19);
        this.leftHeaderIv20 = (ImageView) findViewById(R.id.header_left_iv_20);
        this.leftHeaderIv21 = (ImageView) findViewById(R.id.header_left_iv_21);
        this.leftHeaderIv22 = (ImageView) findViewById(R.id.header_left_iv_22);
        this.leftHeaderIv23 = (ImageView) findViewById(R.id.header_left_iv_23);
        // The left items are registered in the same way as the right items; onClick tells the
        // sides apart by view id.
        this.leftItem1.setOnClickListener(this);
        this.leftItem2.setOnClickListener(this);
        this.leftItem3.setOnClickListener(this);
        this.leftItem4.setOnClickListener(this);
        this.leftItem5.setOnClickListener(this);
        this.leftItem6.setOnClickListener(this);
        this.leftItem7.setOnClickListener(this);
        this.leftItem8.setOnClickListener(this);
        this.leftItem9.setOnClickListener(this);
        this.leftItem10.setOnClickListener(this);
        this.leftItem11.setOnClickListener(this);
        this.leftItem12.setOnClickListener(this);
        this.leftItem13.setOnClickListener(this);
        this.leftItem14.setOnClickListener(this);
        this.leftItem15.setOnClickListener(this);
        this.leftItem16.setOnClickListener(this);
        this.leftItem17.setOnClickListener(this);
        this.leftItem18.setOnClickListener(this);
        this.leftItem19.setOnClickListener(this);
        this.leftItem20.setOnClickListener(this);
        this.leftItem21.setOnClickListener(this);
        this.leftItem22.setOnClickListener(this);
        this.leftItem23.setOnClickListener(this);
    }

    /**
     * Maps a header item id to its HeaderItem position (items 1–6, 9, 11–14, 16 and 18–20 map to
     * 0–14). If that header is clickable, it clears the other sorts and advances this one. A left
     * item moves 0 to 1, 1 to 2 and anything else to 1. A right item moves 0 to 3, 3 to 4 and
     * anything else to 3. Example: a left click at state 2 gives 1, then a right click gives 3.
     */
    @Override
    public void onClick(View v) {
        // Without a header listener the click does nothing, not even a sortState change.
        if (this.headerClickListener != null) {
            int vid = v.getId();
            if (vid == R.id.option_list_left_item_1) {
                // headerList must have an entry at every position used below, because these get
                // calls are not range checked.
                if (this.headerList.get(0).clickable) {
                    resetOtherSortStates(0);
                    if (this.headerList.get(0).sortState == 0) {
                        this.headerList.get(0).sortState = 1;
                    } else if (this.headerList.get(0).sortState == 1) {
                        this.headerList.get(0).sortState = 2;
                    } else {
                        this.headerList.get(0).sortState = 1;
                    }
                    // For positions 0 to 4 the header is redrawn before the listener is told. From
                    // position 5 on, the listener runs first. In both orders the new sortState is
                    // already stored.
                    refreshAfterSort();
                    this.headerClickListener.onHeaderItemClick(this.headerList.get(0));
                }
            } else if (vid == R.id.option_list_right_item_1) {
                // A right click starts the 3 and 4 cycle, so the sort icon moves to the right
                // panel even if the left one was showing.
                if (this.headerList.get(0).clickable) {
                    resetOtherSortStates(0);
                    if (this.headerList.get(0).sortState == 0) {
                        this.headerList.get(0).sortState = 3;
                    } else if (this.headerList.get(0).sortState == 3) {
                        this.headerList.get(0).sortState = 4;
                    } else {
                        this.headerList.get(0).sortState = 3;
                    }
                    refreshAfterSort();
                    this.headerClickListener.onHeaderItemClick(this.headerList.get(0));
                }
            } else if (vid == R.id.option_list_left_item_2) {
                if (this.headerList.get(1).clickable) {
                    resetOtherSortStates(1);
                    if (this.headerList.get(1).sortState == 0) {
                        this.headerList.get(1).sortState = 1;
                    } else if (this.headerList.get(1).sortState == 1) {
                        this.headerList.get(1).sortState = 2;
                    } else {
                        this.headerList.get(1).sortState = 1;
                    }
                    refreshAfterSort();
                    this.headerClickListener.onHeaderItemClick(this.headerList.get(1));
                }
            } else if (vid == R.id.option_list_right_item_2) {
                if (this.headerList.get(1).clickable) {
                    resetOtherSortStates(1);
                    if (this.headerList.get(1).sortState == 0) {
                        this.headerList.get(1).sortState = 3;
                    } else if (this.headerList.get(1).sortState == 3) {
                        this.headerList.get(1).sortState = 4;
                    } else {
                        this.headerList.get(1).sortState = 3;
                    }
                    refreshAfterSort();
                    this.headerClickListener.onHeaderItemClick(this.headerList.get(1));
                }
            } else if (vid == R.id.option_list_left_item_3) {
                if (this.headerList.get(2).clickable) {
                    resetOtherSortStates(2);
                    if (this.headerList.get(2).sortState == 0) {
                        this.headerList.get(2).sortState = 1;
                    } else if (this.headerList.get(2).sortState == 1) {
                        this.headerList.get(2).sortState = 2;
                    } else {
                        this.headerList.get(2).sortState = 1;
                    }
                    refreshAfterSort();
                    this.headerClickListener.onHeaderItemClick(this.headerList.get(2));
                }
            } else if (vid == R.id.option_list_right_item_3) {
                if (this.headerList.get(2).clickable) {
                    resetOtherSortStates(2);
                    if (this.headerList.get(2).sortState == 0) {
                        this.headerList.get(2).sortState = 3;
                    } else if (this.headerList.get(2).sortState == 3) {
                        this.headerList.get(2).sortState = 4;
                    } else {
                        this.headerList.get(2).sortState = 3;
                    }
                    refreshAfterSort();
                    this.headerClickListener.onHeaderItemClick(this.headerList.get(2));
                }
            } else if (vid == R.id.option_list_left_item_4) {
                if (this.headerList.get(3).clickable) {
                    resetOtherSortStates(3);
                    if (this.headerList.get(3).sortState == 0) {
                        this.headerList.get(3).sortState = 1;
                    } else if (this.headerList.get(3).sortState == 1) {
                        this.headerList.get(3).sortState = 2;
                    } else {
                        this.headerList.get(3).sortState = 1;
                    }
                    refreshAfterSort();
                    this.headerClickListener.onHeaderItemClick(this.headerList.get(3));
                }
            } else if (vid == R.id.option_list_right_item_4) {
                if (this.headerList.get(3).clickable) {
                    resetOtherSortStates(3);
                    if (this.headerList.get(3).sortState == 0) {
                        this.headerList.get(3).sortState = 3;
                    } else if (this.headerList.get(3).sortState == 3) {
                        this.headerList.get(3).sortState = 4;
                    } else {
                        this.headerList.get(3).sortState = 3;
                    }
                    refreshAfterSort();
                    this.headerClickListener.onHeaderItemClick(this.headerList.get(3));
                }
            } else if (vid == R.id.option_list_left_item_5) {
                if (this.headerList.get(4).clickable) {
                    resetOtherSortStates(4);
                    if (this.headerList.get(4).sortState == 0) {
                        this.headerList.get(4).sortState = 1;
                    } else if (this.headerList.get(4).sortState == 1) {
                        this.headerList.get(4).sortState = 2;
                    } else {
                        this.headerList.get(4).sortState = 1;
                    }
                    refreshAfterSort();
                    this.headerClickListener.onHeaderItemClick(this.headerList.get(4));
                }
            } else if (vid == R.id.option_list_right_item_5) {
                if (this.headerList.get(4).clickable) {
                    resetOtherSortStates(4);
                    if (this.headerList.get(4).sortState == 0) {
                        this.headerList.get(4).sortState = 3;
                    } else if (this.headerList.get(4).sortState == 3) {
                        this.headerList.get(4).sortState = 4;
                    } else {
                        this.headerList.get(4).sortState = 3;
                    }
                    refreshAfterSort();
                    this.headerClickListener.onHeaderItemClick(this.headerList.get(4));
                }
            } else if (vid == R.id.option_list_left_item_6) {
                if (this.headerList.get(5).clickable) {
                    resetOtherSortStates(5);
                    if (this.headerList.get(5).sortState == 0) {
                        this.headerList.get(5).sortState = 1;
                    } else if (this.headerList.get(5).sortState == 1) {
                        this.headerList.get(5).sortState = 2;
                    } else {
                        this.headerList.get(5).sortState = 1;
                    }
                    // From here through position 14, the listener is called before
                    // refreshAfterSort.
                    this.headerClickListener.onHeaderItemClick(this.headerList.get(5));
                    refreshAfterSort();
                }
            } else if (vid == R.id.option_list_right_item_6) {
                if (this.headerList.get(5).clickable) {
                    resetOtherSortStates(5);
                    if (this.headerList.get(5).sortState == 0) {
                        this.headerList.get(5).sortState = 3;
                    } else if (this.headerList.get(5).sortState == 3) {
                        this.headerList.get(5).sortState = 4;
                    } else {
                        this.headerList.get(5).sortState = 3;
                    }
                    this.headerClickListener.onHeaderItemClick(this.headerList.get(5));
                    refreshAfterSort();
                }
            } else if (vid == R.id.option_list_left_item_9) {
                // Item 9 corresponds to header position 6, as in updateItemVisibility and
                // refreshHeader.
                if (this.headerList.get(6).clickable) {
                    resetOtherSortStates(6);
                    if (this.headerList.get(6).sortState == 0) {
                        this.headerList.get(6).sortState = 1;
                    } else if (this.headerList.get(6).sortState == 1) {
                        this.headerList.get(6).sortState = 2;
                    } else {
                        this.headerList.get(6).sortState = 1;
                    }
                    this.headerClickListener.onHeaderItemClick(this.headerList.get(6));
                    refreshAfterSort();
                }
            } else if (vid == R.id.option_list_right_item_9) {
                if (this.headerList.get(6).clickable) {
                    resetOtherSortStates(6);
                    if (this.headerList.get(6).sortState == 0) {
                        this.headerList.get(6).sortState = 3;
                    } else if (this.headerList.get(6).sortState == 3) {
                        this.headerList.get(6).sortState = 4;
                    } else {
                        this.headerList.get(6).sortState = 3;
                    }
                    this.headerClickListener.onHeaderItemClick(this.headerList.get(6));
                    refreshAfterSort();
                }
            } else if (vid == R.id.option_list_left_item_11) {
                // Item 11 corresponds to header position 7.
                if (this.headerList.get(7).clickable) {
                    resetOtherSortStates(7);
                    if (this.headerList.get(7).sortState == 0) {
                        this.headerList.get(7).sortState = 1;
                    } else if (this.headerList.get(7).sortState == 1) {
                        this.headerList.get(7).sortState = 2;
                    } else {
                        this.headerList.get(7).sortState = 1;
                    }
                    this.headerClickListener.onHeaderItemClick(this.headerList.get(7));
                    refreshAfterSort();
                }
            } else if (vid == R.id.option_list_right_item_11) {
                if (this.headerList.get(7).clickable) {
                    resetOtherSortStates(7);
                    if (this.headerList.get(7).sortState == 0) {
                        this.headerList.get(7).sortState = 3;
                    } else if (this.headerList.get(7).sortState == 3) {
                        this.headerList.get(7).sortState = 4;
                    } else {
                        this.headerList.get(7).sortState = 3;
                    }
                    this.headerClickListener.onHeaderItemClick(this.headerList.get(7));
                    refreshAfterSort();
                }
            } else if (vid == R.id.option_list_left_item_12) {
                // Item 12 corresponds to header position 8.
                if (this.headerList.get(8).clickable) {
                    resetOtherSortStates(8);
                    if (this.headerList.get(8).sortState == 0) {
                        this.headerList.get(8).sortState = 1;
                    } else if (this.headerList.get(8).sortState == 1) {
                        this.headerList.get(8).sortState = 2;
                    } else {
                        this.headerList.get(8).sortState = 1;
                    }
                    this.headerClickListener.onHeaderItemClick(this.headerList.get(8));
                    refreshAfterSort();
                }
            } else if (vid == R.id.option_list_right_item_12) {
                if (this.headerList.get(8).clickable) {
                    resetOtherSortStates(8);
                    if (this.headerList.get(8).sortState == 0) {
                        this.headerList.get(8).sortState = 3;
                    } else if (this.headerList.get(8).sortState == 3) {
                        this.headerList.get(8).sortState = 4;
                    } else {
                        this.headerList.get(8).sortState = 3;
                    }
                    this.headerClickListener.onHeaderItemClick(this.headerList.get(8));
                    refreshAfterSort();
                }
            } else if (vid == R.id.option_list_left_item_13) {
                // Item 13 corresponds to header position 9.
                if (this.headerList.get(9).clickable) {
                    resetOtherSortStates(9);
                    if (this.headerList.get(9).sortState == 0) {
                        this.headerList.get(9).sortState = 1;
                    } else if (this.headerList.get(9).sortState == 1) {
                        this.headerList.get(9).sortState = 2;
                    } else {
                        this.headerList.get(9).sortState = 1;
                    }
                    this.headerClickListener.onHeaderItemClick(this.headerList.get(9));
                    refreshAfterSort();
                }
            } else if (vid == R.id.option_list_right_item_13) {
                if (this.headerList.get(9).clickable) {
                    resetOtherSortStates(9);
                    if (this.headerList.get(9).sortState == 0) {
                        this.headerList.get(9).sortState = 3;
                    } else if (this.headerList.get(9).sortState == 3) {
                        this.headerList.get(9).sortState = 4;
                    } else {
                        this.headerList.get(9).sortState = 3;
                    }
                    this.headerClickListener.onHeaderItemClick(this.headerList.get(9));
                    refreshAfterSort();
                }
            } else if (vid == R.id.option_list_left_item_14) {
                // Item 14 corresponds to header position 10.
                if (this.headerList.get(10).clickable) {
                    resetOtherSortStates(10);
                    if (this.headerList.get(10).sortState == 0) {
                        this.headerList.get(10).sortState = 1;
                    } else if (this.headerList.get(10).sortState == 1) {
                        this.headerList.get(10).sortState = 2;
                    } else {
                        this.headerList.get(10).sortState = 1;
                    }
                    this.headerClickListener.onHeaderItemClick(this.headerList.get(10));
                    refreshAfterSort();
                }
            } else if (vid == R.id.option_list_right_item_14) {
                if (this.headerList.get(10).clickable) {
                    resetOtherSortStates(10);
                    if (this.headerList.get(10).sortState == 0) {
                        this.headerList.get(10).sortState = 3;
                    } else if (this.headerList.get(10).sortState == 3) {
                        this.headerList.get(10).sortState = 4;
                    } else {
                        this.headerList.get(10).sortState = 3;
                    }
                    this.headerClickListener.onHeaderItemClick(this.headerList.get(10));
                    refreshAfterSort();
                }
            } else if (vid == R.id.option_list_left_item_16) {
                // Item 16 corresponds to header position 11.
                if (this.headerList.get(11).clickable) {
                    resetOtherSortStates(11);
                    if (this.headerList.get(11).sortState == 0) {
                        this.headerList.get(11).sortState = 1;
                    } else if (this.headerList.get(11).sortState == 1) {
                        this.headerList.get(11).sortState = 2;
                    } else {
                        this.headerList.get(11).sortState = 1;
                    }
                    this.headerClickListener.onHeaderItemClick(this.headerList.get(11));
                    refreshAfterSort();
                }
            } else if (vid == R.id.option_list_right_item_16) {
                if (this.headerList.get(11).clickable) {
                    resetOtherSortStates(11);
                    if (this.headerList.get(11).sortState == 0) {
                        this.headerList.get(11).sortState = 3;
                    } else if (this.headerList.get(11).sortState == 3) {
                        this.headerList.get(11).sortState = 4;
                    } else {
                        this.headerList.get(11).sortState = 3;
                    }
                    this.headerClickListener.onHeaderItemClick(this.headerList.get(11));
                    refreshAfterSort();
                }
            } else if (vid == R.id.option_list_left_item_18) {
                // Item 18 corresponds to header position 12.
                if (this.headerList.get(12).clickable) {
                    resetOtherSortStates(12);
                    if (this.headerList.get(12).sortState == 0) {
                        this.headerList.get(12).sortState = 1;
                    } else if (this.headerList.get(12).sortState == 1) {
                        this.headerList.get(12).sortState = 2;
                    } else {
                        this.headerList.get(12).sortState = 1;
                    }
                    this.headerClickListener.onHeaderItemClick(this.headerList.get(12));
                    refreshAfterSort();
                }
            } else if (vid == R.id.option_list_right_item_18) {
                if (this.headerList.get(12).clickable) {
                    resetOtherSortStates(12);
                    if (this.headerList.get(12).sortState == 0) {
                        this.headerList.get(12).sortState = 3;
                    } else if (this.headerList.get(12).sortState == 3) {
                        this.headerList.get(12).sortState = 4;
                    } else {
                        this.headerList.get(12).sortState = 3;
                    }
                    this.headerClickListener.onHeaderItemClick(this.headerList.get(12));
                    refreshAfterSort();
                }
            } else if (vid == R.id.option_list_left_item_19) {
                // Item 19 corresponds to header position 13.
                if (this.headerList.get(13).clickable) {
                    resetOtherSortStates(13);
                    if (this.headerList.get(13).sortState == 0) {
                        this.headerList.get(13).sortState = 1;
                    } else if (this.headerList.get(13).sortState == 1) {
                        this.headerList.get(13).sortState = 2;
                    } else {
                        this.headerList.get(13).sortState = 1;
                    }
                    this.headerClickListener.onHeaderItemClick(this.headerList.get(13));
                    refreshAfterSort();
                }
            } else if (vid == R.id.option_list_right_item_19) {
                if (this.headerList.get(13).clickable) {
                    resetOtherSortStates(13);
                    if (this.headerList.get(13).sortState == 0) {
                        this.headerList.get(13).sortState = 3;
                    } else if (this.headerList.get(13).sortState == 3) {
                        this.headerList.get(13).sortState = 4;
                    } else {
                        this.headerList.get(13).sortState = 3;
                    }
                    this.headerClickListener.onHeaderItemClick(this.headerList.get(13));
                    refreshAfterSort();
                }
            } else if (vid == R.id.option_list_left_item_20) {
                // Item 20 corresponds to header position 14, the last position handled.
                if (this.headerList.get(14).clickable) {
                    resetOtherSortStates(14);
                    if (this.headerList.get(14).sortState == 0) {
                        this.headerList.get(14).sortState = 1;
                    } else if (this.headerList.get(14).sortState == 1) {
                        this.headerList.get(14).sortState = 2;
                    } else {
                        this.headerList.get(14).sortState = 1;
                    }
                    this.headerClickListener.onHeaderItemClick(this.headerList.get(14));
                    refreshAfterSort();
                }
            } else if (vid == R.id.option_list_right_item_20 && this.headerList.get(14).clickable) {
                // This last branch folds the clickable test into the id test. The effect is the
                // same as the nested checks of the other branches.
                resetOtherSortStates(14);
                if (this.headerList.get(14).sortState == 0) {
                    this.headerList.get(14).sortState = 3;
                } else if (this.headerList.get(14).sortState == 3) {
                    this.headerList.get(14).sortState = 4;
                } else {
                    this.headerList.get(14).sortState = 3;
                }
                this.headerClickListener.onHeaderItemClick(this.headerList.get(14));
                refreshAfterSort();
            }
        }
    }

    /**
     * Redraws header titles, column visibility and sort icons from headerList, but only when the
     * list has exactly columnCount entries; otherwise it does nothing. Positions 0 to 14 drive
     * columns 1–6, 9, 11–14, 16 and 18–20, so the list needs at least 15 entries.
     */
    public void refreshHeader() {
        if (this.headerList != null && this.headerList.size() == columnCount) {
            // A visible column gets its title on both sides and both items shown. Both icons are
            // hidden before at most one is shown again, so sortState 0 leaves both hidden.
            if (this.headerList.get(0).visible) {
                this.rightHeaderTv1.setText(this.headerList.get(0).title);
                this.leftHeaderTv1.setText(this.headerList.get(0).title);
                this.rightItem1.setVisibility(0);
                this.leftItem1.setVisibility(0);
                this.rightHeaderIv1.setVisibility(8);
                this.leftHeaderIv1.setVisibility(8);
                // States 1 and 3 use head_dfpx_arrow, and states 2 and 4 use head_zfpx_arrow.
                // States 1 and 2 show on the left icon, 3 and 4 on the right icon.
                if (this.headerList.get(0).sortState == 1) {
                    this.leftHeaderIv1.setVisibility(0);
                    this.leftHeaderIv1.setImageResource(R.drawable.head_dfpx_arrow);
                } else if (this.headerList.get(0).sortState == 2) {
                    this.leftHeaderIv1.setVisibility(0);
                    this.leftHeaderIv1.setImageResource(R.drawable.head_zfpx_arrow);
                } else if (this.headerList.get(0).sortState == 3) {
                    this.rightHeaderIv1.setVisibility(0);
                    this.rightHeaderIv1.setImageResource(R.drawable.head_dfpx_arrow);
                } else if (this.headerList.get(0).sortState == 4) {
                    this.rightHeaderIv1.setVisibility(0);
                    this.rightHeaderIv1.setImageResource(R.drawable.head_zfpx_arrow);
                }
            } else {
                // A hidden column keeps its old title and icons. Only its two items are set to
                // GONE.
                this.rightItem1.setVisibility(8);
                this.leftItem1.setVisibility(8);
            }
            if (this.headerList.get(1).visible) {
                this.rightHeaderTv2.setText(this.headerList.get(1).title);
                this.leftHeaderTv2.setText(this.headerList.get(1).title);
                this.rightItem2.setVisibility(0);
                this.leftItem2.setVisibility(0);
                this.rightHeaderIv2.setVisibility(8);
                this.leftHeaderIv2.setVisibility(8);
                if (this.headerList.get(1).sortState == 1) {
                    this.leftHeaderIv2.setVisibility(0);
                    this.leftHeaderIv2.setImageResource(R.drawable.head_dfpx_arrow);
                } else if (this.headerList.get(1).sortState == 2) {
                    this.leftHeaderIv2.setVisibility(0);
                    this.leftHeaderIv2.setImageResource(R.drawable.head_zfpx_arrow);
                } else if (this.headerList.get(1).sortState == 3) {
                    this.rightHeaderIv2.setVisibility(0);
                    this.rightHeaderIv2.setImageResource(R.drawable.head_dfpx_arrow);
                } else if (this.headerList.get(1).sortState == 4) {
                    this.rightHeaderIv2.setVisibility(0);
                    this.rightHeaderIv2.setImageResource(R.drawable.head_zfpx_arrow);
                }
            } else {
                this.rightItem2.setVisibility(8);
                this.leftItem2.setVisibility(8);
            }
            if (this.headerList.get(2).visible) {
                this.rightHeaderTv3.setText(this.headerList.get(2).title);
                this.leftHeaderTv3.setText(this.headerList.get(2).title);
                this.rightItem3.setVisibility(0);
                this.leftItem3.setVisibility(0);
                this.rightHeaderIv3.setVisibility(8);
                this.leftHeaderIv3.setVisibility(8);
                if (this.headerList.get(2).sortState == 1) {
                    this.leftHeaderIv3.setVisibility(0);
                    this.leftHeaderIv3.setImageResource(R.drawable.head_dfpx_arrow);
                } else if (this.headerList.get(2).sortState == 2) {
                    this.leftHeaderIv3.setVisibility(0);
                    this.leftHeaderIv3.setImageResource(R.drawable.head_zfpx_arrow);
                } else if (this.headerList.get(2).sortState == 3) {
                    this.rightHeaderIv3.setVisibility(0);
                    this.rightHeaderIv3.setImageResource(R.drawable.head_dfpx_arrow);
                } else if (this.headerList.get(2).sortState == 4) {
                    this.rightHeaderIv3.setVisibility(0);
                    this.rightHeaderIv3.setImageResource(R.drawable.head_zfpx_arrow);
                }
            } else {
                this.rightItem3.setVisibility(8);
                this.leftItem3.setVisibility(8);
            }
            if (this.headerList.get(3).visible) {
                this.rightHeaderTv4.setText(this.headerList.get(3).title);
                this.leftHeaderTv4.setText(this.headerList.get(3).title);
                this.rightItem4.setVisibility(0);
                this.leftItem4.setVisibility(0);
                this.rightHeaderIv4.setVisibility(8);
                this.leftHeaderIv4.setVisibility(8);
                if (this.headerList.get(3).sortState == 1) {
                    this.leftHeaderIv4.setVisibility(0);
                    this.leftHeaderIv4.setImageResource(R.drawable.head_dfpx_arrow);
                } else if (this.headerList.get(3).sortState == 2) {
                    this.leftHeaderIv4.setVisibility(0);
                    this.leftHeaderIv4.setImageResource(R.drawable.head_zfpx_arrow);
                } else if (this.headerList.get(3).sortState == 3) {
                    this.rightHeaderIv4.setVisibility(0);
                    this.rightHeaderIv4.setImageResource(R.drawable.head_dfpx_arrow);
                } else if (this.headerList.get(3).sortState == 4) {
                    this.rightHeaderIv4.setVisibility(0);
                    this.rightHeaderIv4.setImageResource(R.drawable.head_zfpx_arrow);
                }
            } else {
                this.rightItem4.setVisibility(8);
                this.leftItem4.setVisibility(8);
            }
            if (this.headerList.get(4).visible) {
                this.rightHeaderTv5.setText(this.headerList.get(4).title);
                this.leftHeaderTv5.setText(this.headerList.get(4).title);
                this.rightItem5.setVisibility(0);
                this.leftItem5.setVisibility(0);
                this.rightHeaderIv5.setVisibility(8);
                this.leftHeaderIv5.setVisibility(8);
                if (this.headerList.get(4).sortState == 1) {
                    this.leftHeaderIv5.setVisibility(0);
                    this.leftHeaderIv5.setImageResource(R.drawable.head_dfpx_arrow);
                } else if (this.headerList.get(4).sortState == 2) {
                    this.leftHeaderIv5.setVisibility(0);
                    this.leftHeaderIv5.setImageResource(R.drawable.head_zfpx_arrow);
                } else if (this.headerList.get(4).sortState == 3) {
                    this.rightHeaderIv5.setVisibility(0);
                    this.rightHeaderIv5.setImageResource(R.drawable.head_dfpx_arrow);
                } else if (this.headerList.get(4).sortState == 4) {
                    this.rightHeaderIv5.setVisibility(0);
                    this.rightHeaderIv5.setImageResource(R.drawable.head_zfpx_arrow);
                }
            } else {
                this.rightItem5.setVisibility(8);
                this.leftItem5.setVisibility(8);
            }
            if (this.headerList.get(5).visible) {
                this.rightHeaderTv6.setText(this.headerList.get(5).title);
                this.leftHeaderTv6.setText(this.headerList.get(5).title);
                this.rightItem6.setVisibility(0);
                this.leftItem6.setVisibility(0);
                this.rightHeaderIv6.setVisibility(8);
                this.leftHeaderIv6.setVisibility(8);
                if (this.headerList.get(5).sortState == 1) {
                    this.leftHeaderIv6.setVisibility(0);
                    this.leftHeaderIv6.setImageResource(R.drawable.head_dfpx_arrow);
                } else if (this.headerList.get(5).sortState == 2) {
                    this.leftHeaderIv6.setVisibility(0);
                    this.leftHeaderIv6.setImageResource(R.drawable.head_zfpx_arrow);
                } else if (this.headerList.get(5).sortState == 3) {
                    this.rightHeaderIv6.setVisibility(0);
                    this.rightHeaderIv6.setImageResource(R.drawable.head_dfpx_arrow);
                } else if (this.headerList.get(5).sortState == 4) {
                    this.rightHeaderIv6.setVisibility(0);
                    this.rightHeaderIv6.setImageResource(R.drawable.head_zfpx_arrow);
                }
            } else {
                this.rightItem6.setVisibility(8);
                this.leftItem6.setVisibility(8);
            }
            // Position 6 drives column 9's labels, items and icons.
            if (this.headerList.get(6).visible) {
                this.rightHeaderTv9.setText(this.headerList.get(6).title);
                this.leftHeaderTv9.setText(this.headerList.get(6).title);
                this.rightItem9.setVisibility(0);
                this.leftItem9.setVisibility(0);
                this.rightHeaderIv9.setVisibility(8);
                this.leftHeaderIv9.setVisibility(8);
                if (this.headerList.get(6).sortState == 1) {
                    this.leftHeaderIv9.setVisibility(0);
                    this.leftHeaderIv9.setImageResource(R.drawable.head_dfpx_arrow);
                } else if (this.headerList.get(6).sortState == 2) {
                    this.leftHeaderIv9.setVisibility(0);
                    this.leftHeaderIv9.setImageResource(R.drawable.head_zfpx_arrow);
                } else if (this.headerList.get(6).sortState == 3) {
                    this.rightHeaderIv9.setVisibility(0);
                    this.rightHeaderIv9.setImageResource(R.drawable.head_dfpx_arrow);
                } else if (this.headerList.get(6).sortState == 4) {
                    this.rightHeaderIv9.setVisibility(0);
                    this.rightHeaderIv9.setImageResource(R.drawable.head_zfpx_arrow);
                }
            } else {
                this.rightItem9.setVisibility(8);
                this.leftItem9.setVisibility(8);
            }
            // Position 7 drives column 11.
            if (this.headerList.get(7).visible) {
                this.rightHeaderTv11.setText(this.headerList.get(7).title);
                this.leftHeaderTv11.setText(this.headerList.get(7).title);
                this.rightItem11.setVisibility(0);
                this.leftItem11.setVisibility(0);
                this.rightHeaderIv11.setVisibility(8);
                this.leftHeaderIv11.setVisibility(8);
                if (this.headerList.get(7).sortState == 1) {
                    this.leftHeaderIv11.setVisibility(0);
                    this.leftHeaderIv11.setImageResource(R.drawable.head_dfpx_arrow);
                } else if (this.headerList.get(7).sortState == 2) {
                    this.leftHeaderIv11.setVisibility(0);
                    this.leftHeaderIv11.setImageResource(R.drawable.head_zfpx_arrow);
                } else if (this.headerList.get(7).sortState == 3) {
                    this.rightHeaderIv11.setVisibility(0);
                    this.rightHeaderIv11.setImageResource(R.drawable.head_dfpx_arrow);
                } else if (this.headerList.get(7).sortState == 4) {
                    this.rightHeaderIv11.setVisibility(0);
                    this.rightHeaderIv11.setImageResource(R.drawable.head_zfpx_arrow);
                }
            } else {
                this.rightItem11.setVisibility(8);
                this.leftItem11.setVisibility(8);
            }
            // Position 8 drives column 12.
            if (this.headerList.get(8).visible) {
                this.rightHeaderTv12.setText(this.headerList.get(8).title);
                this.leftHeaderTv12.setText(this.headerList.get(8).title);
                this.rightItem12.setVisibility(0);
                this.leftItem12.setVisibility(0);
                this.rightHeaderIv12.setVisibility(8);
                this.leftHeaderIv12.setVisibility(8);
                if (this.headerList.get(8).sortState == 1) {
                    this.leftHeaderIv12.setVisibility(0);
                    this.leftHeaderIv12.setImageResource(R.drawable.head_dfpx_arrow);
                } else if (this.headerList.get(8).sortState == 2) {
                    this.leftHeaderIv12.setVisibility(0);
                    this.leftHeaderIv12.setImageResource(R.drawable.head_zfpx_arrow);
                } else if (this.headerList.get(8).sortState == 3) {
                    this.rightHeaderIv12.setVisibility(0);
                    this.rightHeaderIv12.setImageResource(R.drawable.head_dfpx_arrow);
                } else if (this.headerList.get(8).sortState == 4) {
                    this.rightHeaderIv12.setVisibility(0);
                    this.rightHeaderIv12.setImageResource(R.drawable.head_zfpx_arrow);
                }
            } else {
                this.rightItem12.setVisibility(8);
                this.leftItem12.setVisibility(8);
            }
            // Position 9 drives column 13.
            if (this.headerList.get(9).visible) {
                this.rightHeaderTv13.setText(this.headerList.get(9).title);
                this.leftHeaderTv13.setText(this.headerList.get(9).title);
                this.rightItem13.setVisibility(0);
                this.leftItem13.setVisibility(0);
                this.rightHeaderIv13.setVisibility(8);
                this.leftHeaderIv13.setVisibility(8);
                if (this.headerList.get(9).sortState == 1) {
                    this.leftHeaderIv13.setVisibility(0);
                    this.leftHeaderIv13.setImageResource(R.drawable.head_dfpx_arrow);
                } else if (this.headerList.get(9).sortState == 2) {
                    this.leftHeaderIv13.setVisibility(0);
                    this.leftHeaderIv13.setImageResource(R.drawable.head_zfpx_arrow);
                } else if (this.headerList.get(9).sortState == 3) {
                    this.rightHeaderIv13.setVisibility(0);
                    this.rightHeaderIv13.setImageResource(R.drawable.head_dfpx_arrow);
                } else if (this.headerList.get(9).sortState == 4) {
                    this.rightHeaderIv13.setVisibility(0);
                    this.rightHeaderIv13.setImageResource(R.drawable.head_zfpx_arrow);
                }
            } else {
                this.rightItem13.setVisibility(8);
                this.leftItem13.setVisibility(8);
            }
            // Position 10 drives column 14.
            if (this.headerList.get(10).visible) {
                this.rightHeaderTv14.setText(this.headerList.get(10).title);
                this.leftHeaderTv14.setText(this.headerList.get(10).title);
                this.rightItem14.setVisibility(0);
                this.leftItem14.setVisibility(0);
                this.rightHeaderIv14.setVisibility(8);
                this.leftHeaderIv14.setVisibility(8);
                if (this.headerList.get(10).sortState == 1) {
                    this.leftHeaderIv14.setVisibility(0);
                    this.leftHeaderIv14.setImageResource(R.drawable.head_dfpx_arrow);
                } else if (this.headerList.get(10).sortState == 2) {
                    this.leftHeaderIv14.setVisibility(0);
                    this.leftHeaderIv14.setImageResource(R.drawable.head_zfpx_arrow);
                } else if (this.headerList.get(10).sortState == 3) {
                    this.rightHeaderIv14.setVisibility(0);
                    this.rightHeaderIv14.setImageResource(R.drawable.head_dfpx_arrow);
                } else if (this.headerList.get(10).sortState == 4) {
                    this.rightHeaderIv14.setVisibility(0);
                    this.rightHeaderIv14.setImageResource(R.drawable.head_zfpx_arrow);
                }
            } else {
                this.rightItem14.setVisibility(8);
                this.leftItem14.setVisibility(8);
            }
            // Position 11 drives column 16.
            if (this.headerList.get(11).visible) {
                this.rightHeaderTv16.setText(this.headerList.get(11).title);
                this.leftHeaderTv16.setText(this.headerList.get(11).title);
                this.rightItem16.setVisibility(0);
                this.leftItem16.setVisibility(0);
                this.rightHeaderIv16.setVisibility(8);
                this.leftHeaderIv16.setVisibility(8);
                if (this.headerList.get(11).sortState == 1) {
                    this.leftHeaderIv16.setVisibility(0);
                    this.leftHeaderIv16.setImageResource(R.drawable.head_dfpx_arrow);
                } else if (this.headerList.get(11).sortState == 2) {
                    this.leftHeaderIv16.setVisibility(0);
                    this.leftHeaderIv16.setImageResource(R.drawable.head_zfpx_arrow);
                } else if (this.headerList.get(11).sortState == 3) {
                    this.rightHeaderIv16.setVisibility(0);
                    this.rightHeaderIv16.setImageResource(R.drawable.head_dfpx_arrow);
                } else if (this.headerList.get(11).sortState == 4) {
                    this.rightHeaderIv16.setVisibility(0);
                    this.rightHeaderIv16.setImageResource(R.drawable.head_zfpx_arrow);
                }
            } else {
                this.rightItem16.setVisibility(8);
                this.leftItem16.setVisibility(8);
            }
            // Position 12 drives column 18.
            if (this.headerList.get(12).visible) {
                this.rightHeaderTv18.setText(this.headerList.get(12).title);
                this.leftHeaderTv18.setText(this.headerList.get(12).title);
                this.rightItem18.setVisibility(0);
                this.leftItem18.setVisibility(0);
                this.rightHeaderIv18.setVisibility(8);
                this.leftHeaderIv18.setVisibility(8);
                if (this.headerList.get(12).sortState == 1) {
                    this.leftHeaderIv18.setVisibility(0);
                    this.leftHeaderIv18.setImageResource(R.drawable.head_dfpx_arrow);
                } else if (this.headerList.get(12).sortState == 2) {
                    this.leftHeaderIv18.setVisibility(0);
                    this.leftHeaderIv18.setImageResource(R.drawable.head_zfpx_arrow);
                } else if (this.headerList.get(12).sortState == 3) {
                    this.rightHeaderIv18.setVisibility(0);
                    this.rightHeaderIv18.setImageResource(R.drawable.head_dfpx_arrow);
                } else if (this.headerList.get(12).sortState == 4) {
                    this.rightHeaderIv18.setVisibility(0);
                    this.rightHeaderIv18.setImageResource(R.drawable.head_zfpx_arrow);
                }
            } else {
                this.rightItem18.setVisibility(8);
                this.leftItem18.setVisibility(8);
            }
            // Position 13 drives column 19.
            if (this.headerList.get(13).visible) {
                this.rightHeaderTv19.setText(this.headerList.get(13).title);
                this.leftHeaderTv19.setText(this.headerList.get(13).title);
                this.rightItem19.setVisibility(0);
                this.leftItem19.setVisibility(0);
                this.rightHeaderIv19.setVisibility(8);
                this.leftHeaderIv19.setVisibility(8);
                if (this.headerList.get(13).sortState == 1) {
                    this.leftHeaderIv19.setVisibility(0);
                    this.leftHeaderIv19.setImageResource(R.drawable.head_dfpx_arrow);
                } else if (this.headerList.get(13).sortState == 2) {
                    this.leftHeaderIv19.setVisibility(0);
                    this.leftHeaderIv19.setImageResource(R.drawable.head_zfpx_arrow);
                } else if (this.headerList.get(13).sortState == 3) {
                    this.rightHeaderIv19.setVisibility(0);
                    this.rightHeaderIv19.setImageResource(R.drawable.head_dfpx_arrow);
                } else if (this.headerList.get(13).sortState == 4) {
                    this.rightHeaderIv19.setVisibility(0);
                    this.rightHeaderIv19.setImageResource(R.drawable.head_zfpx_arrow);
                }
            } else {
                this.rightItem19.setVisibility(8);
                this.leftItem19.setVisibility(8);
            }
            // Position 14 drives column 20.
            if (this.headerList.get(14).visible) {
                this.rightHeaderTv20.setText(this.headerList.get(14).title);
                this.leftHeaderTv20.setText(this.headerList.get(14).title);
                this.rightItem20.setVisibility(0);
                this.leftItem20.setVisibility(0);
                this.rightHeaderIv20.setVisibility(8);
                this.leftHeaderIv20.setVisibility(8);
                if (this.headerList.get(14).sortState == 1) {
                    this.leftHeaderIv20.setVisibility(0);
                    this.leftHeaderIv20.setImageResource(R.drawable.head_dfpx_arrow);
                } else if (this.headerList.get(14).sortState == 2) {
                    this.leftHeaderIv20.setVisibility(0);
                    this.leftHeaderIv20.setImageResource(R.drawable.head_zfpx_arrow);
                } else if (this.headerList.get(14).sortState == 3) {
                    this.rightHeaderIv20.setVisibility(0);
                    this.rightHeaderIv20.setImageResource(R.drawable.head_dfpx_arrow);
                } else if (this.headerList.get(14).sortState == 4) {
                    this.rightHeaderIv20.setVisibility(0);
                    this.rightHeaderIv20.setImageResource(R.drawable.head_zfpx_arrow);
                }
            } else {
                this.rightItem20.setVisibility(8);
                this.leftItem20.setVisibility(8);
            }
        }
    }

    /**
     * Recomputes contentWidth from the number of shown columns and then maxScroll, redraws the
     * header, and rebinds the rows, whose posted alignment then uses the new maxScroll. Example:
     * 10 shown columns at 150 px give 1500, and with a 1080 px screen maxScroll becomes 1500 - 465
     * = 1035.
     */
    public void refreshAfterSort() {
        this.contentWidth = getResources().getDimensionPixelOffset(R.dimen.dip75) * OptionSettings.getInstance().getShownList().size();
        this.maxScroll = this.contentWidth - ((this.screenWidth - getResources().getDimensionPixelOffset(R.dimen.dip75)) / 2);
        refreshHeader();
        // Rebinding runs getChildView for each visible row, which reapplies column visibility from
        // the updated headerList.
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Does the alignment in a posted task instead of inside the scroll callback. The task shows
     * all four arrows, places the header panels by scrollSide, hides the arrows at an end stop,
     * and then places every visible row the same way. The position comes from the scrollOffset and
     * scrollSide fields that the listener has just set.
     */
    public void syncScrollPosition(MyHorizontalScrollView l, int x, int y, int oldx, int oldy) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // All four arrows are shown first. The end checks below then hide the pair that
                // points past an edge.
                OptionListView.this.leftArrow.setVisibility(0);
                OptionListView.this.rightArrow.setVisibility(0);
                OptionListView.this.leftArrow2.setVisibility(0);
                OptionListView.this.rightArrow2.setVisibility(0);
                // The listeners are detached during these programmatic scrolls so any callback
                // from them cannot overwrite scrollOffset and scrollSide. They are reattached
                // afterwards.
                OptionListView.this.leftHeaderScroll.setScrollViewListener(null);
                OptionListView.this.rightHeaderScroll.setScrollViewListener(null);
                if (OptionListView.this.scrollSide == 0) {
                    // Example on side 0 with maxScroll 1785 and scrollOffset 1785: the left header
                    // goes to 1785, the right header to 0, and leftArrow and rightArrow2 are
                    // hidden.
                    OptionListView.this.leftHeaderScroll.scrollTo(OptionListView.this.scrollOffset, 0);
                    OptionListView.this.rightHeaderScroll.scrollTo(OptionListView.this.maxScroll - OptionListView.this.scrollOffset, 0);
                    // At the end stop (offset equal to maxScroll) one arrow per panel is hidden,
                    // and at 0 the other pair is hidden. Between the two, all four stay shown.
                    if (OptionListView.this.maxScroll == OptionListView.this.scrollOffset) {
                        OptionListView.this.leftArrow.setVisibility(8);
                        OptionListView.this.rightArrow2.setVisibility(8);
                    } else if (OptionListView.this.scrollOffset == 0) {
                        OptionListView.this.rightArrow.setVisibility(8);
                        OptionListView.this.leftArrow2.setVisibility(8);
                    }
                } else if (OptionListView.this.scrollSide == 1) {
                    OptionListView.this.leftHeaderScroll.scrollTo(OptionListView.this.maxScroll - OptionListView.this.scrollOffset, 0);
                    OptionListView.this.rightHeaderScroll.scrollTo(OptionListView.this.scrollOffset, 0);
                    // Side 1 swaps which pair is hidden, because here the offset belongs to the
                    // right panel.
                    if (OptionListView.this.maxScroll == OptionListView.this.scrollOffset) {
                        OptionListView.this.rightArrow.setVisibility(8);
                        OptionListView.this.leftArrow2.setVisibility(8);
                    } else if (OptionListView.this.scrollOffset == 0) {
                        OptionListView.this.leftArrow.setVisibility(8);
                        OptionListView.this.rightArrow2.setVisibility(8);
                    }
                }
                OptionListView.this.leftHeaderScroll.setScrollViewListener(OptionListView.this.leftScrollListener);
                OptionListView.this.rightHeaderScroll.setScrollViewListener(OptionListView.this.rightScrollListener);
                // Only rows currently attached to the list are moved. Rows bound later are aligned
                // in getChildView.
                for (int i = 0; i < OptionListView.this.expandableListView.getChildCount(); i++) {
                    View childAt = OptionListView.this.expandableListView.getChildAt(i);
                    MyHorizontalScrollView leftScroll = (MyHorizontalScrollView) childAt.findViewById(R.id.list_scroll_l);
                    MyHorizontalScrollView rightScroll = (MyHorizontalScrollView) childAt.findViewById(R.id.list_scroll_r);
                    // Group header views do not contain the scroll ids, so this check skips them.
                    if (leftScroll != null && rightScroll != null) {
                        leftScroll.setScrollViewListener(null);
                        rightScroll.setScrollViewListener(null);
                        if (OptionListView.this.scrollSide == 0) {
                            leftScroll.scrollTo(OptionListView.this.scrollOffset, 0);
                            rightScroll.scrollTo(OptionListView.this.maxScroll - OptionListView.this.scrollOffset, 0);
                        } else if (OptionListView.this.scrollSide == 1) {
                            leftScroll.scrollTo(OptionListView.this.maxScroll - OptionListView.this.scrollOffset, 0);
                            rightScroll.scrollTo(OptionListView.this.scrollOffset, 0);
                        }
                        leftScroll.setScrollViewListener(OptionListView.this.leftScrollListener);
                        rightScroll.setScrollViewListener(OptionListView.this.rightScrollListener);
                    }
                }
            }
        });
    }

    /**
     * Until a listener is set, header clicks change nothing.
     */
    public void setmOnHeaderChrildClickListener(OptionListNewActivity.HeaderClickListener l) {
        this.headerClickListener = l;
    }

    public List<HeaderItem> getmHeader() {
        return this.headerList;
    }

    /**
     * Row clicks are dropped until this listener is set.
     */
    public void setOnChrildClickListener(OptionListNewActivity.ChildClickListener l) {
        this.childClickListener = l;
    }

    /**
     * Returns the live list that the adapter shares. Changes made through it show only after the
     * adapter is notified.
     */
    public List<List<Stock3202Vo>> getChList() {
        return this.childRows;
    }

    /**
     * Replaces all groups with copies of the given ids, resets every group to an empty row list,
     * and expands the first group. Passing the list returned by getFaList clears it before
     * copying, which leaves no groups. An id that appears twice gets two groups, but
     * updateChildData fills only the first of them.
     */
    public void setGroups(List<Integer> groupIds) {
        this.groupIds.clear();
        this.groupIds.addAll(groupIds);
        this.childRows.clear();
        for (int i = 0; i < groupIds.size(); i++) {
            // One empty list per group keeps childRows aligned by index with groupIds.
            this.childRows.add(new ArrayList<Stock3202Vo>());
        }
        this.adapter.notifyDataSetChanged();
        // Expansion comes after notifyDataSetChanged, so the new group 0 already exists in the
        // list.
        this.expandableListView.expandGroup(0);
    }

    public void setOnGroupClickListener(ExpandableListView.OnGroupClickListener l) {
        if (this.expandableListView != null) {
            this.expandableListView.setOnGroupClickListener(l);
        }
    }

    /**
     * Returns the live id list that the adapter shares.
     */
    public List<Integer> getFaList() {
        return this.groupIds;
    }

    public ExpandableListView getmListView() {
        return this.expandableListView;
    }

    /**
     * Replaces the rows of the first group whose id equals groupId and rebinds. An id not found in
     * groupIds changes nothing and triggers no notify. The elements of rows are copied into the
     * existing row list, so the caller's list is not kept.
     */
    public void updateChildData(int groupId, List<Stock3202Vo> rows) {
        for (int i = 0; i < this.groupIds.size(); i++) {
            // intValue compares the numbers themselves, not the identity of two Integer objects.
            if (this.groupIds.get(i).intValue() == groupId) {
                this.childRows.get(i).clear();
                this.childRows.get(i).addAll(rows);
                // Notifying and returning inside the loop means any later group with the same id
                // is left as it was.
                this.adapter.notifyDataSetChanged();
                return;
            }
        }
    }
}
