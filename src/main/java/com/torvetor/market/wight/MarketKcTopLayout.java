/*
 * Builds a market top menu from a list of menu entries and shows it in one of two horizontal rows
 * inflated into this FrameLayout. setData chooses the row by list size: one to three entries go
 * into the compact row and more go into the full row, with the other row hidden. fillMenu turns
 * each entry into a tappable item with its name and icon, and a tap opens the entry's URL.
 * applyTheme rebuilds the row from the stored entries and then recolours the items of whichever
 * row is visible.
 */
package com.torvetor.market.wight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.MarketMenuVo;
import com.android.dazhihui.ui.screen.LookFace;

import app.core.ThemeManager;
import image.cache.BitmapLoader;
import app.util.StockNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 行情科创板块顶部菜单布局
 */

public class MarketKcTopLayout extends FrameLayout {

    /**
     * Kept for inflating, image loading and navigation; the click handler reads it back through
     * getLayoutContext.
     */
    public Context context;
    public LinearLayout topMenu;
    public LinearLayout minTopMenu;
    /**
     * Starts empty, so applyTheme called before setData builds nothing; setData replaces this
     * reference with the caller's list itself, so later edits to that list show up on the next
     * rebuild.
     */
    public List<MarketMenuVo.ChildItem> childItems = new ArrayList<>();

    public MarketKcTopLayout(Context context) {
        this(context, null);
    }

    public MarketKcTopLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors delegate here, so both rows exist before setData or applyTheme can
     * run.
     */
    public MarketKcTopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public final void initView() {
        // With this view as root the layout is attached here, and the returned view is this
        // layout, so the lookups below search its own children.
        View view = LayoutInflater.from(context).inflate(R.layout.torvetor_kc_top_layout, this);
        topMenu = (LinearLayout) view.findViewById(R.id.ll_topmenu);
        minTopMenu = (LinearLayout) view.findViewById(R.id.ll_topmenu_min);
    }

    /**
     * Clears the row first, so calling it again rebuilds the items in list order instead of
     * appending duplicates.
     */
    public final void fillMenu(LinearLayout linearLayout) {
        linearLayout.removeAllViews();
        for (int i = 0; i < childItems.size(); i++) {
            final MarketMenuVo.ChildItem child = childItems.get(i);
            // Inflated without a parent, so the item's size comes only from the params built
            // below.
            View view = LayoutInflater.from(context).inflate(R.layout.kc_top_menu_item, null);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            tv_name.setText(child.menuname);
            loadIcon(child, iv_icon);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each item's listener captures its own entry, so a tap opens that entry's
                    // callurl.
                    StockNavigator.openUrl(child.callurl, getLayoutContext(MarketKcTopLayout.this), null, null);
                }
            });

            // With any count other than three, items keep their wrapped width and sit side by side
            // from the start of the row.
            LinearLayout.LayoutParams params;
            // Three items share the row with equal weight
            if (childItems.size() == 3) {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            } else {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // The horizontal margins come from dip5 and the vertical ones from dip10, on both
            // sides of every item.
            params.setMargins(getResources().getDimensionPixelSize(R.dimen.dip5), getResources().getDimensionPixelSize(R.dimen.dip10), getResources().getDimensionPixelSize(R.dimen.dip5), getResources().getDimensionPixelSize(R.dimen.dip10));
            linearLayout.addView(view, params);
        }

        // This cast needs each item layout's root to be a LinearLayout; centring horizontally
        // keeps the icon and name in the middle of each equal-width slot.
        if (childItems.size() == 3) {
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                LinearLayout item = (LinearLayout) linearLayout.getChildAt(i);
                item.setGravity(Gravity.CENTER_HORIZONTAL);
            }
        }
    }

    /**
     * Static accessor that the anonymous click listener uses to reach the stored context.
     */
    public static Context getLayoutContext(MarketKcTopLayout marketKcTopLayout) {
        return marketKcTopLayout.context;
    }

    /**
     * The look face is read from ThemeManager, not from applyTheme's argument. A known flag id
     * first gets its bundled drawable, and then the image at the entry's path is requested for the
     * same view. For example, "kcbsg" under WHITE gets the white IPO drawable and then imagepath.
     * An unknown flag id gets no bundled drawable and only the path request.
     */
    public final void loadIcon(MarketMenuVo.ChildItem child, ImageView iv_icon) {
        if (ThemeManager.getInstance().getLookFace() == LookFace.WHITE) {
            if ("kcbzx".equals(child.flag_id)) {
                iv_icon.setImageResource(R.drawable.torvetor_kc_top_menu_news_white);
            } else if ("kcbsg".equals(child.flag_id)) {
                iv_icon.setImageResource(R.drawable.torvetor_kc_top_menu_ipo_white);
            } else if ("kcbabc".equals(child.flag_id)) {
                iv_icon.setImageResource(R.drawable.torvetor_kc_top_menu_abc_white);
            } else if ("cybsg".equals(child.flag_id)) {
                iv_icon.setImageResource(R.drawable.torvetor_cyb_top_menu_ipo_white);
            } else if ("cybzj".equals(child.flag_id)) {
                iv_icon.setImageResource(R.drawable.torvetor_cyb_top_menu_flow_white);
            } else if ("xsbyy".equals(child.flag_id)) {
                iv_icon.setImageResource(R.drawable.torvetor_xsb_top_menu_invite_white);
            } else if ("xsbzf".equals(child.flag_id)) {
                iv_icon.setImageResource(R.drawable.torvetor_xsb_top_menu_increase_white);
            } else if ("xsbgp".equals(child.flag_id)) {
                iv_icon.setImageResource(R.drawable.torvetor_xsb_top_menu_listing_white);
            }
            BitmapLoader.getInstance(context).displayImage(child.imagepath, iv_icon);
        } else {
            if ("kcbzx".equals(child.flag_id)) {
                iv_icon.setImageResource(R.drawable.torvetor_kc_top_menu_news);
            } else if ("kcbsg".equals(child.flag_id)) {
                iv_icon.setImageResource(R.drawable.torvetor_kc_top_menu_ipo);
            } else if ("kcbabc".equals(child.flag_id)) {
                iv_icon.setImageResource(R.drawable.torvetor_kc_top_menu_abc);
            } else if ("cybsg".equals(child.flag_id)) {
                iv_icon.setImageResource(R.drawable.torvetor_cyb_top_menu_ipo);
            } else if ("cybzj".equals(child.flag_id)) {
                iv_icon.setImageResource(R.drawable.torvetor_cyb_top_menu_flow);
            } else if ("xsbyy".equals(child.flag_id)) {
                iv_icon.setImageResource(R.drawable.torvetor_xsb_top_menu_invite);
            } else if ("xsbzf".equals(child.flag_id)) {
                iv_icon.setImageResource(R.drawable.torvetor_xsb_top_menu_increase);
            } else if ("xsbgp".equals(child.flag_id)) {
                iv_icon.setImageResource(R.drawable.torvetor_xsb_top_menu_listing);
            }
            BitmapLoader.getInstance(context).displayImage(child.imagepathBlack, iv_icon);
        }
    }

    /**
     * A null theme does nothing. The rebuild runs before recolouring because fillMenu creates
     * fresh item views, which would drop any colours set before it.
     */
    public void applyTheme(LookFace theme) {
        if (null != theme) {
            if (null != childItems) {
                // Uses the same size split as setData but leaves visibility unchanged, so it
                // rebuilds whichever row setData last showed.
                if (childItems.size() > 0 && childItems.size() <= 3) {
                    fillMenu(minTopMenu);
                } else if (childItems.size() > 3) {
                    fillMenu(topMenu);
                }
            }

            switch (theme) {
                case WHITE:
                    // The row is chosen by the compact row's visibility, not by list size; after
                    // setData with one to three entries the compact row is the visible one.
                    if (minTopMenu.getVisibility() == View.VISIBLE) {
                        for (int i = 0; i < minTopMenu.getChildCount(); i++) {
                            View childView = minTopMenu.getChildAt(i);
                            childView.findViewById(R.id.fl_left).setBackgroundResource(R.drawable.torvetor_kc_top_menu_item);
                            childView.findViewById(R.id.fl_content).setBackgroundResource(R.drawable.torvetor_kc_top_menu_item);
                            ((TextView) childView.findViewById(R.id.tv_name)).setTextColor(getResources().getColor(R.color.torvetor_market_child_normal));
                        }
                    } else {
                        for (int i = 0; i < topMenu.getChildCount(); i++) {
                            View childView = topMenu.getChildAt(i);
                            childView.findViewById(R.id.fl_left).setBackgroundResource(R.drawable.torvetor_kc_top_menu_item);
                            childView.findViewById(R.id.fl_content).setBackgroundResource(R.drawable.torvetor_kc_top_menu_item);
                            ((TextView) childView.findViewById(R.id.tv_name)).setTextColor(getResources().getColor(R.color.torvetor_market_child_normal));
                        }
                    }
                    break;
                case BLACK:
                    if (minTopMenu.getVisibility() == View.VISIBLE) {
                        for (int i = 0; i < minTopMenu.getChildCount(); i++) {
                            View childView = minTopMenu.getChildAt(i);
                            childView.findViewById(R.id.fl_left).setBackgroundResource(R.drawable.torvetor_kc_top_menu_item_black);
                            childView.findViewById(R.id.fl_content).setBackgroundResource(R.drawable.torvetor_kc_top_menu_item_black);
                            ((TextView) childView.findViewById(R.id.tv_name)).setTextColor(getResources().getColor(R.color.torvetor_market_child_normal_dark));
                        }
                    } else {
                        for (int i = 0; i < topMenu.getChildCount(); i++) {
                            View childView = topMenu.getChildAt(i);
                            childView.findViewById(R.id.fl_left).setBackgroundResource(R.drawable.torvetor_kc_top_menu_item_black);
                            childView.findViewById(R.id.fl_content).setBackgroundResource(R.drawable.torvetor_kc_top_menu_item_black);
                            ((TextView) childView.findViewById(R.id.tv_name)).setTextColor(getResources().getColor(R.color.torvetor_market_child_normal_dark));
                        }
                    }

                    break;
                // For other look faces the items are still rebuilt but get no background or text
                // colour here.
                default:
                    break;
            }
        }
    }

    /**
     * An empty list matches neither branch, so both rows keep their earlier visibility and items
     * while childItems is still replaced. A null list throws on size(). For example, five entries
     * hide the compact row and fill the full row with five wrapped items, and three entries fill
     * the compact row with three equal-weight slots. No theme colours are applied here, so items
     * keep their layout's default look until applyTheme runs.
     */
    public void setData(final List<MarketMenuVo.ChildItem> childItems) {
        this.childItems = childItems;
        if (childItems.size() > 0 && childItems.size() <= 3) {
            minTopMenu.setVisibility(View.VISIBLE);
            topMenu.setVisibility(View.GONE);
            fillMenu(minTopMenu);
        } else if (childItems.size() > 3) {
            minTopMenu.setVisibility(View.GONE);
            topMenu.setVisibility(View.VISIBLE);
            fillMenu(topMenu);
        }
    }
}
