/*
 * Shows a row of sixteen sortable column headers, a cancel button and two arrow icons, and turns
 * clicks on them into sort-mode changes stored by an outside SortListener. The constructor
 * inflates the layout and finds every child view. It then sizes each header cell to half of the
 * free screen width, decodes three icon bitmaps and registers this view as the click handler for
 * every header. A click reads the current mode from the listener, picks the next mode in a
 * descending, ascending, none cycle and writes it back. refreshSortState then reads the mode again
 * and repaints icons, text colors and the cancel button to match. Skin changes arrive through
 * handle, which reloads the normal text color and background and repaints the same way.
 */
package com.torvetor.eldermarket.option.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import androidx.collection.SimpleArrayMap;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.MyHorizontalScrollView;
import com.torvetor.eldermarket.option.ElderOptionViewAdapter;
import com.torvetor.eldermarket.option.ElderOptionViewAdapter.SortMode;
import com.torvetor.support.skinmanage.QMUISkinManager;

import app.core.ThemeManager;
import app.support.skin.handler.SkinChangeListener;
import app.ui.theme.ThemeResolver;

/**
 * Keeps no sort mode of its own: the listener holds it, and every repaint reads it back, so the
 * view always shows whatever the listener last returned.
 */
public class ElderOptionStockSortMenuLayout extends RelativeLayout implements View.OnClickListener, SkinChangeListener {

    /**
     * Header cell that clears sorting when clicked; refreshSortState hides it while the mode is
     * SORT_MODE_NONE and shows it for any other mode it handles.
     */
    public View cancelSort;
    public AppCompatImageView cancelSortImage;
    /**
     * Horizontal scroller holding the header cells, handed out through getListHeaderScrollView so
     * callers can work with its scroll position.
     */
    public MyHorizontalScrollView listHeaderScroll;
    /**
     * Arrow icons whose visibility is driven only by setArrowVisibility; they get no click
     * listener here.
     */
    public ImageView leftIv;
    public ImageView rightIv;

    /**
     * Clickable header cells, one per sortable column; each is matched by position to a TextView
     * and an ImageView below, and onClick tells them apart by view id.
     */
    public View zxSort;
    public View zfSort;
    public View zdeSort;
    public View cjlSort;
    public View cjeSort;
    public View zgSort;
    public View zdSort;
    public View zhenfuSort;
    public View zsSort;
    public View hsSort;
    public View lbSort;
    public View wbSort;
    public View sySort;
    public View sjSort;
    public View zszSort;
    public View ltszSort;

    /**
     * Header labels, painted normalColor by default and selectedColor for the one column whose
     * sort is active.
     */
    public TextView zxText;
    public TextView zfText;
    public TextView zdeText;
    public TextView cjlText;
    public TextView cjeText;
    public TextView zgText;
    public TextView zdText;
    public TextView zhenfuText;
    public TextView zsText;
    public TextView hsText;
    public TextView lbText;
    public TextView wbText;
    public TextView syText;
    public TextView sjText;
    public TextView zszText;
    public TextView ltszText;

    /**
     * Sort icons; each shows defaultBitmap, or ascBitmap or descBitmap for the active column.
     */
    public ImageView zxIv;
    public ImageView zfIv;
    public ImageView zdeIv;
    public ImageView cjlIv;
    public ImageView cjeIv;
    public ImageView zgIv;
    public ImageView zdIv;
    public ImageView zhenfuIv;
    public ImageView zsIv;
    public ImageView hsIv;
    public ImageView lbIv;
    public ImageView wbIv;
    public ImageView syIv;
    public ImageView sjIv;
    public ImageView zszIv;
    public ImageView ltszIv;

    public Context context;
    public LayoutInflater inflater;

    /**
     * Computed once in setupViews and applied to all sixteen cells, so two cells fill the space
     * beside the left column.
     */
    public int itemWidth;// 指标项的宽度
    /**
     * Read once from a fixed color resource in setupViews, so a skin change does not alter it.
     */
    public int selectedColor;// 选中颜色
    /**
     * Set only in handle from the current theme; before handle first runs it holds the int default
     * 0.
     */
    public int normalColor;// 普通颜色

    /**
     * Stores the current sort mode; while it is null, clicks, refreshSortState and resetSort all
     * return without doing anything.
     */
    public SortListener sortListener;

    /**
     * These three bitmaps are decoded once in setupViews and the same instances are shared by all
     * sixteen icons.
     */
    public Bitmap defaultBitmap;// 默认图标
    public Bitmap descBitmap;// 降序图标
    public Bitmap ascBitmap;// 升序图标

    public ElderOptionStockSortMenuLayout(Context context) {
        this(context, null);
    }

    public ElderOptionStockSortMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews must run before setupViews, because setupViews sets listeners, sizes and icons on
     * the views that initViews finds.
     */
    public ElderOptionStockSortMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        setupViews();
    }

    /**
     * Inflates the layout straight into this RelativeLayout, so its children become this view's
     * children; each id looked up here must exist in that layout, or the field stays null and
     * later calls on it throw.
     */
    public final void initViews(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.torvetor_option_stock_sort_menu_layout_elder, this);
        cancelSort = findViewById(R.id.cancel_sort);
        cancelSortImage = (AppCompatImageView) findViewById(R.id.cancel_sort_image);
        listHeaderScroll = (MyHorizontalScrollView) findViewById(R.id.list_header_scroll);
        leftIv = (ImageView) findViewById(R.id.left_iv);
        rightIv = (ImageView) findViewById(R.id.right_iv);
        zxSort = findViewById(R.id.zx_sort);
        zfSort = findViewById(R.id.zf_sort);
        zdeSort = findViewById(R.id.zde_sort);
        cjlSort = findViewById(R.id.cjl_sort);
        cjeSort = findViewById(R.id.cje_sort);
        zgSort = findViewById(R.id.zg_sort);
        zdSort = findViewById(R.id.zd_sort);
        zhenfuSort = findViewById(R.id.zhenfu_sort);
        zsSort = findViewById(R.id.zs_sort);
        hsSort = findViewById(R.id.hs_sort);
        lbSort = findViewById(R.id.lb_sort);
        wbSort = findViewById(R.id.wb_sort);
        sySort = findViewById(R.id.sy_sort);
        sjSort = findViewById(R.id.sj_sort);
        zszSort = findViewById(R.id.zsz_sort);
        ltszSort = findViewById(R.id.ltsz_sort);
        zxText = (TextView) findViewById(R.id.zx_sort_text);
        zfText = (TextView) findViewById(R.id.zf_sort_text);
        zdeText = (TextView) findViewById(R.id.zde_sort_text);
        cjlText = (TextView) findViewById(R.id.cjl_sort_text);
        cjeText = (TextView) findViewById(R.id.cje_sort_text);
        zgText = (TextView) findViewById(R.id.zg_sort_text);
        zdText = (TextView) findViewById(R.id.zd_sort_text);
        zhenfuText = (TextView) findViewById(R.id.zhenfu_sort_text);
        zsText = (TextView) findViewById(R.id.zs_sort_text);
        hsText = (TextView) findViewById(R.id.hs_sort_text);
        lbText = (TextView) findViewById(R.id.lb_sort_text);
        wbText = (TextView) findViewById(R.id.wb_sort_text);
        syText = (TextView) findViewById(R.id.sy_sort_text);
        sjText = (TextView) findViewById(R.id.sj_sort_text);
        zszText = (TextView) findViewById(R.id.zsz_sort_text);
        ltszText = (TextView) findViewById(R.id.ltsz_sort_text);
        zxIv = (ImageView) findViewById(R.id.zx_sort_iv);
        zfIv = (ImageView) findViewById(R.id.zf_sort_iv);
        zdeIv = (ImageView) findViewById(R.id.zde_sort_iv);
        cjlIv = (ImageView) findViewById(R.id.cjl_sort_iv);
        cjeIv = (ImageView) findViewById(R.id.cje_sort_iv);
        zgIv = (ImageView) findViewById(R.id.zg_sort_iv);
        zdIv = (ImageView) findViewById(R.id.zd_sort_iv);
        zhenfuIv = (ImageView) findViewById(R.id.zhenfu_sort_iv);
        zsIv = (ImageView) findViewById(R.id.zs_sort_iv);
        hsIv = (ImageView) findViewById(R.id.hs_sort_iv);
        lbIv = (ImageView) findViewById(R.id.lb_sort_iv);
        wbIv = (ImageView) findViewById(R.id.wb_sort_iv);
        syIv = (ImageView) findViewById(R.id.sy_sort_iv);
        sjIv = (ImageView) findViewById(R.id.sj_sort_iv);
        zszIv = (ImageView) findViewById(R.id.zsz_sort_iv);
        ltszIv = (ImageView) findViewById(R.id.ltsz_sort_iv);
    }

    public final void setupViews() {
        // Takes the width from ThemeManager first; a value of 0 means it is not known yet, so the
        // window manager's default display width is used instead.
        int width = ThemeManager.getInstance().getDisplayWidth();
        if (width == 0) {
            width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                        .getWidth();// 屏幕宽度
        }

        // Free width is the display width minus the fixed left view and a page margin on each
        // side. For example, with a 1080 px display, a 300 px left view and 30 px margins: 1080 -
        // 300 - 60 = 720.
        itemWidth = width - context.getResources().getDimensionPixelOffset(R.dimen.option_view_self_list_left_view_width_elder)
                    - context.getResources().getDimensionPixelOffset(R.dimen.market_page_margin_size) * 2;
        // Integer halving, so in that example each cell gets 360 px; an odd remainder drops its
        // last pixel.
        itemWidth /= 2;

        // Decoded from drawable resources for the current screen density.
        defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.torvetor_ic_option_sort_default);
        descBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.torvetor_ic_option_sort_desc);
        ascBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.torvetor_ic_option_sort_asc);

        // The cancel cell shares onClick with the header cells, which checks R.id.cancel_sort
        // before any header id.
        cancelSort.setOnClickListener(this);
        // Must follow the decode step, since it puts defaultBitmap into every icon.
        resetSortIcons();
        zxSort.setOnClickListener(this);
        zfSort.setOnClickListener(this);
        zdeSort.setOnClickListener(this);
        cjlSort.setOnClickListener(this);
        cjeSort.setOnClickListener(this);
        zgSort.setOnClickListener(this);
        zdSort.setOnClickListener(this);
        zhenfuSort.setOnClickListener(this);
        zsSort.setOnClickListener(this);
        hsSort.setOnClickListener(this);
        lbSort.setOnClickListener(this);
        wbSort.setOnClickListener(this);
        sySort.setOnClickListener(this);
        sjSort.setOnClickListener(this);
        zszSort.setOnClickListener(this);
        ltszSort.setOnClickListener(this);

        // Resources.getColor without a theme, so this color is not resolved against the current
        // skin.
        selectedColor = getResources().getColor(R.color.color_01B3E2);

        // The cancel icon is set once here and is not changed again by handle.
        cancelSortImage.setImageResource(R.drawable.ic_torvetor_option_cancel_sort);

        // Writes the width into each cell's existing LayoutParams object; done in the constructor,
        // so it takes effect at the first measure pass.
        zxSort.getLayoutParams().width = itemWidth;
        zfSort.getLayoutParams().width = itemWidth;
        zdeSort.getLayoutParams().width = itemWidth;
        cjlSort.getLayoutParams().width = itemWidth;
        cjeSort.getLayoutParams().width = itemWidth;
        zgSort.getLayoutParams().width = itemWidth;
        zdSort.getLayoutParams().width = itemWidth;
        zhenfuSort.getLayoutParams().width = itemWidth;
        zsSort.getLayoutParams().width = itemWidth;
        hsSort.getLayoutParams().width = itemWidth;
        lbSort.getLayoutParams().width = itemWidth;
        wbSort.getLayoutParams().width = itemWidth;
        sySort.getLayoutParams().width = itemWidth;
        sjSort.getLayoutParams().width = itemWidth;
        zszSort.getLayoutParams().width = itemWidth;
        ltszSort.getLayoutParams().width = itemWidth;
    }

    /**
     * Paints all sixteen labels plus the cancel label, which has no field and is looked up by id
     * on every call. refreshSortState calls this before coloring the selected label, so only that
     * one ends up with selectedColor.
     */
    private void setHeaderTextColor(int textColor) {
        zxText.setTextColor(textColor);
        zfText.setTextColor(textColor);
        zdeText.setTextColor(textColor);
        cjlText.setTextColor(textColor);
        cjeText.setTextColor(textColor);
        zgText.setTextColor(textColor);
        zdText.setTextColor(textColor);
        zhenfuText.setTextColor(textColor);
        zsText.setTextColor(textColor);
        hsText.setTextColor(textColor);
        lbText.setTextColor(textColor);
        wbText.setTextColor(textColor);
        syText.setTextColor(textColor);
        sjText.setTextColor(textColor);
        zszText.setTextColor(textColor);
        ltszText.setTextColor(textColor);
        ((TextView) findViewById(R.id.cancel_sort_text)).setTextColor(textColor);
    }

    /**
     * Gives all sixteen header cells the same background resource; the cancel cell is left out.
     */
    private void setHeaderButtonBg(int resId) {
        zxSort.setBackgroundResource(resId);
        zfSort.setBackgroundResource(resId);
        zdeSort.setBackgroundResource(resId);
        cjlSort.setBackgroundResource(resId);
        cjeSort.setBackgroundResource(resId);
        zgSort.setBackgroundResource(resId);
        zdSort.setBackgroundResource(resId);
        zhenfuSort.setBackgroundResource(resId);
        zsSort.setBackgroundResource(resId);
        hsSort.setBackgroundResource(resId);
        lbSort.setBackgroundResource(resId);
        wbSort.setBackgroundResource(resId);
        sySort.setBackgroundResource(resId);
        sjSort.setBackgroundResource(resId);
        zszSort.setBackgroundResource(resId);
        ltszSort.setBackgroundResource(resId);
    }

    /**
     * Puts the neutral icon back on every header; text colors are not touched, so callers pair it
     * with setHeaderTextColor.
     */
    public final void resetSortIcons() {
        zxIv.setImageBitmap(defaultBitmap);
        zfIv.setImageBitmap(defaultBitmap);
        zdeIv.setImageBitmap(defaultBitmap);
        cjlIv.setImageBitmap(defaultBitmap);
        cjeIv.setImageBitmap(defaultBitmap);
        zgIv.setImageBitmap(defaultBitmap);
        zdIv.setImageBitmap(defaultBitmap);
        zhenfuIv.setImageBitmap(defaultBitmap);
        zsIv.setImageBitmap(defaultBitmap);
        hsIv.setImageBitmap(defaultBitmap);
        lbIv.setImageBitmap(defaultBitmap);
        wbIv.setImageBitmap(defaultBitmap);
        syIv.setImageBitmap(defaultBitmap);
        sjIv.setImageBitmap(defaultBitmap);
        zszIv.setImageBitmap(defaultBitmap);
        ltszIv.setImageBitmap(defaultBitmap);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * 0 shows both arrows, 1 hides only the left arrow and 2 hides only the right one; any other
     * value leaves both as they are, and no value hides both.
     */
    public void setArrowVisibility(int arrowShowType) {
        switch (arrowShowType) {
            case 0:
                leftIv.setVisibility(VISIBLE);
                rightIv.setVisibility(VISIBLE);
                break;
            case 1:
                leftIv.setVisibility(INVISIBLE);
                rightIv.setVisibility(VISIBLE);
                break;
            case 2:
                leftIv.setVisibility(VISIBLE);
                rightIv.setVisibility(INVISIBLE);
                break;
        }
    }

    /**
     * Repaints the whole header row from the listener's current mode. Every branch resets all
     * icons and label colors before marking one column, so a previously marked column goes back to
     * neutral. For example, going from SORT_MODE_ZX_DESC to SORT_MODE_ZF_ASC puts defaultBitmap on
     * zxIv and ascBitmap on zfIv, and only zfText keeps selectedColor.
     */
    public void refreshSortState() {
        if (sortListener == null) {
            return;
        }
        SortMode sortMode = sortListener.getSortMode();
        // Switching on an enum value throws NullPointerException if getSortMode returns null; a
        // mode with no case here leaves the row unchanged.
        switch (sortMode) {
            // With no active sort the cancel cell is hidden, so it can only be clicked while a
            // column is sorted.
            case SORT_MODE_NONE:
                cancelSort.setVisibility(View.GONE);
                resetSortIcons();
                setHeaderTextColor(normalColor);
                break;
            case SORT_MODE_ZX_ASC:
                cancelSort.setVisibility(View.VISIBLE);
                resetSortIcons();
                setHeaderTextColor(normalColor);
                zxIv.setImageBitmap(ascBitmap);
                zxText.setTextColor(selectedColor);
                break;
            case SORT_MODE_ZX_DESC:
                cancelSort.setVisibility(View.VISIBLE);
                resetSortIcons();
                setHeaderTextColor(normalColor);
                zxIv.setImageBitmap(descBitmap);
                zxText.setTextColor(selectedColor);
                break;
            case SORT_MODE_ZF_ASC:
                cancelSort.setVisibility(View.VISIBLE);
                resetSortIcons();
                setHeaderTextColor(normalColor);
                zfIv.setImageBitmap(ascBitmap);
                zfText.setTextColor(selectedColor);
                break;
            case SORT_MODE_ZF_DESC:
                cancelSort.setVisibility(View.VISIBLE);
                resetSortIcons();
                setHeaderTextColor(normalColor);
                zfIv.setImageBitmap(descBitmap);
                zfText.setTextColor(selectedColor);
                break;
            case SORT_MODE_ZDE_ASC:
                cancelSort.setVisibility(View.VISIBLE);
                resetSortIcons();
                setHeaderTextColor(normalColor);
                zdeIv.setImageBitmap(ascBitmap);
                zdeText.setTextColor(selectedColor);
                break;
            case SORT_MODE_ZDE_DESC:
                cancelSort.setVisibility(View.VISIBLE);
                resetSortIcons();
                setHeaderTextColor(normalColor);
                zdeIv.setImageBitmap(descBitmap);
                zdeText.setTextColor(selectedColor);
                break;
            case SORT_MODE_CJL_ASC:
                cancelSort.setVisibility(View.VISIBLE);
                resetSortIcons();
                setHeaderTextColor(normalColor);
                cjlIv.setImageBitmap(ascBitmap);
                cjlText.setTextColor(selectedColor);
                break;
            case SORT_MODE_CJL_DESC:
                cancelSort.setVisibility(View.VISIBLE);
                resetSortIcons();
                setHeaderTextColor(normalColor);
                cjlIv.setImageBitmap(descBitmap);
                cjlText.setTextColor(selectedColor);
                break;
            case SORT_MODE_CJE_ASC:
                cancelSort.setVisibility(View.VISIBLE);
                resetSortIcons();
                setHeaderTextColor(normalColor);
                cjeIv.setImageBitmap(ascBitmap);
                cjeText.setTextColor(selectedColor);
                break;
            case SORT_MODE_CJE_DESC:
                cancelSort.setVisibility(View.VISIBLE);
                resetSortIcons();
                setHeaderTextColor(normalColor);
                cjeIv.setImageBitmap(descBitmap);
                cjeText.setTextColor(selectedColor);
                break;
            case SORT_MODE_ZG_ASC:
                cancelSort.setVisibility(View.VISIBLE);
                resetSortIcons();
                setHeaderTextColor(normalColor);
                zgIv.setImageBitmap(ascBitmap);
                zgText.setTextColor(selectedColor);
                break;
            case SORT_MODE_ZG_DESC:
                cancelSort.setVisibility(View.VISIBLE);
                resetSortIcons();
                setHeaderTextColor(normalColor);
                zgIv.setImageBitmap(descBitmap);
                zgText.setTextColor(selectedColor);
                break;
            case SORT_MODE_ZD_ASC:
                cancelSort.setVisibility(View.VISIBLE);
                resetSortIcons();
                setHeaderTextColor(normalColor);
                zdIv.setImageBitmap(ascBitmap);
                zdText.setTextColor(selectedColor);
                break;
            case SORT_MODE_ZD_DESC:
                cancelSort.setVisibility(View.VISIBLE);
                resetSortIcons();
                setHeaderTextColor(normalColor);
                zdIv.setImageBitmap(descBitmap);
                zdText.setTextColor(selectedColor);
                break;
            case SORT_MODE_ZHENFU_ASC:
                cancelSort.setVisibility(View.VISIBLE);
                resetSortIcons();
                setHeaderTextColor(normalColor);
                zhenfuIv.setImageBitmap(ascBitmap);
                zhenfuText.setTextColor(selectedColor);
                break;
            case SORT_MODE_ZHENFU_DESC:
                cancelSort.setVisibility(View.VISIBLE);
                resetSortIcons();
                setHeaderTextColor(normalColor);
                zhenfuIv.setImageBitmap(descBitmap);
                zhenfuText.setTextColor(selectedColor);
                break;
            case SORT_MODE_ZS_ASC:
                cancelSort.setVisibility(View.VISIBLE);
                resetSortIcons();
                setHeaderTextColor(normalColor);
                zsIv.setImageBitmap(ascBitmap);
                zsText.setTextColor(selectedColor);
                break;
            case SORT_MODE_ZS_DESC:
                cancelSort.setVisibility(View.VISIBLE);
                resetSortIcons();
                setHeaderTextColor(normalColor);
                zsIv.setImageBitmap(descBitmap);
                zsText.setTextColor(selectedColor);
                break;
            case SORT_MODE_HS_ASC:
                cancelSort.setVisibility(View.VISIBLE);
                resetSortIcons();
                setHeaderTextColor(normalColor);
                hsIv.setImageBitmap(ascBitmap);
                hsText.setTextColor(selectedColor);
                break;
            case SORT_MODE_HS_DESC:
                cancelSort.setVisibility(View.VISIBLE);
                resetSortIcons();
                setHeaderTextColor(normalColor);
                hsIv.setImageBitmap(descBitmap);
                hsText.setTextColor(selectedColor);
                break;
            case SORT_MODE_LB_ASC:
                cancelSort.setVisibility(View.VISIBLE);
                resetSortIcons();
                setHeaderTextColor(normalColor);
                lbIv.setImageBitmap(ascBitmap);
                lbText.setTextColor(selectedColor);
                break;
            case SORT_MODE_LB_DESC:
                cancelSort.setVisibility(View.VISIBLE);
                resetSortIcons();
                setHeaderTextColor(normalColor);
                lbIv.setImageBitmap(descBitmap);
                lbText.setTextColor(selectedColor);
                break;
            case SORT_MODE_WB_ASC:
                cancelSort.setVisibility(View.VISIBLE);
                resetSortIcons();
                setHeaderTextColor(normalColor);
                wbIv.setImageBitmap(ascBitmap);
                wbText.setTextColor(selectedColor);
                break;
            case SORT_MODE_WB_DESC:
                cancelSort.setVisibility(View.VISIBLE);
                resetSortIcons();
                setHeaderTextColor(normalColor);
                wbIv.setImageBitmap(descBitmap);
                wbText.setTextColor(selectedColor);
                break;
            case SORT_MODE_SY_ASC:
                cancelSort.setVisibility(View.VISIBLE);
                resetSortIcons();
                setHeaderTextColor(normalColor);
                syIv.setImageBitmap(ascBitmap);
                syText.setTextColor(selectedColor);
                break;
            case SORT_MODE_SY_DESC:
                cancelSort.setVisibility(View.VISIBLE);
                resetSortIcons();
                setHeaderTextColor(normalColor);
                syIv.setImageBitmap(descBitmap);
                syText.setTextColor(selectedColor);
                break;
            case SORT_MODE_SJ_ASC:
                cancelSort.setVisibility(View.VISIBLE);
                resetSortIcons();
                setHeaderTextColor(normalColor);
                sjIv.setImageBitmap(ascBitmap);
                sjText.setTextColor(selectedColor);
                break;
            case SORT_MODE_SJ_DESC:
                cancelSort.setVisibility(View.VISIBLE);
                resetSortIcons();
                setHeaderTextColor(normalColor);
                sjIv.setImageBitmap(descBitmap);
                sjText.setTextColor(selectedColor);
                break;
            case SORT_MODE_ZSZ_ASC:
                cancelSort.setVisibility(View.VISIBLE);
                resetSortIcons();
                setHeaderTextColor(normalColor);
                zszIv.setImageBitmap(ascBitmap);
                zszText.setTextColor(selectedColor);
                break;
            case SORT_MODE_ZSZ_DESC:
                cancelSort.setVisibility(View.VISIBLE);
                resetSortIcons();
                setHeaderTextColor(normalColor);
                zszIv.setImageBitmap(descBitmap);
                zszText.setTextColor(selectedColor);
                break;
            case SORT_MODE_LTSZ_ASC:
                cancelSort.setVisibility(View.VISIBLE);
                resetSortIcons();
                setHeaderTextColor(normalColor);
                ltszIv.setImageBitmap(ascBitmap);
                ltszText.setTextColor(selectedColor);
                break;
            case SORT_MODE_LTSZ_DESC:
                cancelSort.setVisibility(View.VISIBLE);
                resetSortIcons();
                setHeaderTextColor(normalColor);
                ltszIv.setImageBitmap(descBitmap);
                ltszText.setTextColor(selectedColor);
                break;
        }
    }

    /**
     * Returns the scroller found in initViews; null only if the layout lacks that id.
     */
    public MyHorizontalScrollView getListHeaderScrollView() {
        return listHeaderScroll;
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks until a listener is attached, so a click before setSortListener changes
        // nothing.
        if (v == null || sortListener == null) {
            return;
        }
        // 每次点击按 降序 -> 升序 -> 不排序 循环切换
        SortListener listener = sortListener;
        // Read once before any change, so each branch compares against the mode that was active
        // before this click.
        SortMode sortMode = listener.getSortMode();
        int viewId = v.getId();
        // Clears sorting whatever column was active, then repaints.
        if (viewId == R.id.cancel_sort) {
            listener.setSortMode(SortMode.SORT_MODE_NONE);
            refreshSortState();
        } else if (viewId == R.id.zx_sort) {
            // Any mode not belonging to this column falls into the final else, so moving to a new
            // column always starts at descending. For example, with SORT_MODE_ZF_DESC active,
            // clicking zx sets SORT_MODE_ZX_DESC, a second click sets SORT_MODE_ZX_ASC and a third
            // sets SORT_MODE_NONE.
            if (sortMode == SortMode.SORT_MODE_ZX_DESC) {
                listener.setSortMode(SortMode.SORT_MODE_ZX_ASC);
            } else if(sortMode == SortMode.SORT_MODE_ZX_ASC) {
                listener.setSortMode(SortMode.SORT_MODE_NONE);
            } else {
                listener.setSortMode(SortMode.SORT_MODE_ZX_DESC);
            }
            // The repaint reads the mode back from the listener rather than using the value just
            // passed, so the row shows what the listener actually kept.
            refreshSortState();
        } else if (viewId == R.id.zf_sort) {
            if (sortMode == SortMode.SORT_MODE_ZF_DESC) {
                listener.setSortMode(SortMode.SORT_MODE_ZF_ASC);
            } else if(sortMode == SortMode.SORT_MODE_ZF_ASC) {
                listener.setSortMode(SortMode.SORT_MODE_NONE);
            } else {
                listener.setSortMode(SortMode.SORT_MODE_ZF_DESC);
            }
            refreshSortState();
        } else if (viewId == R.id.zde_sort) {
            if (sortMode == SortMode.SORT_MODE_ZDE_DESC) {
                listener.setSortMode(SortMode.SORT_MODE_ZDE_ASC);
            } else if(sortMode == SortMode.SORT_MODE_ZDE_ASC) {
                listener.setSortMode(SortMode.SORT_MODE_NONE);
            } else {
                listener.setSortMode(SortMode.SORT_MODE_ZDE_DESC);
            }
            refreshSortState();
        } else if (viewId == R.id.cjl_sort) {
            if (sortMode == SortMode.SORT_MODE_CJL_DESC) {
                listener.setSortMode(SortMode.SORT_MODE_CJL_ASC);
            } else if(sortMode == SortMode.SORT_MODE_CJL_ASC) {
                listener.setSortMode(SortMode.SORT_MODE_NONE);
            } else {
                listener.setSortMode(SortMode.SORT_MODE_CJL_DESC);
            }
            refreshSortState();
        } else if (viewId == R.id.cje_sort) {
            if (sortMode == SortMode.SORT_MODE_CJE_DESC) {
                listener.setSortMode(SortMode.SORT_MODE_CJE_ASC);
            } else if(sortMode == SortMode.SORT_MODE_CJE_ASC) {
                listener.setSortMode(SortMode.SORT_MODE_NONE);
            } else {
                listener.setSortMode(SortMode.SORT_MODE_CJE_DESC);
            }
            refreshSortState();
        } else if (viewId == R.id.zg_sort) {
            if (sortMode == SortMode.SORT_MODE_ZG_DESC) {
                listener.setSortMode(SortMode.SORT_MODE_ZG_ASC);
            } else if(sortMode == SortMode.SORT_MODE_ZG_ASC) {
                listener.setSortMode(SortMode.SORT_MODE_NONE);
            } else {
                listener.setSortMode(SortMode.SORT_MODE_ZG_DESC);
            }
            refreshSortState();
        } else if (viewId == R.id.zd_sort) {
            if (sortMode == SortMode.SORT_MODE_ZD_DESC) {
                listener.setSortMode(SortMode.SORT_MODE_ZD_ASC);
            } else if(sortMode == SortMode.SORT_MODE_ZD_ASC) {
                listener.setSortMode(SortMode.SORT_MODE_NONE);
            } else {
                listener.setSortMode(SortMode.SORT_MODE_ZD_DESC);
            }
            refreshSortState();
        } else if (viewId == R.id.zhenfu_sort) {
            if (sortMode == SortMode.SORT_MODE_ZHENFU_DESC) {
                listener.setSortMode(SortMode.SORT_MODE_ZHENFU_ASC);
            } else if(sortMode == SortMode.SORT_MODE_ZHENFU_ASC) {
                listener.setSortMode(SortMode.SORT_MODE_NONE);
            } else {
                listener.setSortMode(SortMode.SORT_MODE_ZHENFU_DESC);
            }
            refreshSortState();
        } else if (viewId == R.id.zs_sort) {
            if (sortMode == SortMode.SORT_MODE_ZS_DESC) {
                listener.setSortMode(SortMode.SORT_MODE_ZS_ASC);
            } else if(sortMode == SortMode.SORT_MODE_ZS_ASC) {
                listener.setSortMode(SortMode.SORT_MODE_NONE);
            } else {
                listener.setSortMode(SortMode.SORT_MODE_ZS_DESC);
            }
            refreshSortState();
        }else if (viewId == R.id.hs_sort) {
            if (sortMode == SortMode.SORT_MODE_HS_DESC) {
                listener.setSortMode(SortMode.SORT_MODE_HS_ASC);
            } else if(sortMode == SortMode.SORT_MODE_HS_ASC) {
                listener.setSortMode(SortMode.SORT_MODE_NONE);
            } else {
                listener.setSortMode(SortMode.SORT_MODE_HS_DESC);
            }
            refreshSortState();
        } else if (viewId == R.id.lb_sort) {
            if (sortMode == SortMode.SORT_MODE_LB_DESC) {
                listener.setSortMode(SortMode.SORT_MODE_LB_ASC);
            } else if(sortMode == SortMode.SORT_MODE_LB_ASC) {
                listener.setSortMode(SortMode.SORT_MODE_NONE);
            } else {
                listener.setSortMode(SortMode.SORT_MODE_LB_DESC);
            }
            refreshSortState();
        } else if (viewId == R.id.wb_sort) {
            if (sortMode == SortMode.SORT_MODE_WB_DESC) {
                listener.setSortMode(SortMode.SORT_MODE_WB_ASC);
            } else if(sortMode == SortMode.SORT_MODE_WB_ASC) {
                listener.setSortMode(SortMode.SORT_MODE_NONE);
            } else {
                listener.setSortMode(SortMode.SORT_MODE_WB_DESC);
            }
            refreshSortState();
        } else if (viewId == R.id.sy_sort) {
            if (sortMode == SortMode.SORT_MODE_SY_DESC) {
                listener.setSortMode(SortMode.SORT_MODE_SY_ASC);
            } else if(sortMode == SortMode.SORT_MODE_SY_ASC) {
                listener.setSortMode(SortMode.SORT_MODE_NONE);
            } else {
                listener.setSortMode(SortMode.SORT_MODE_SY_DESC);
            }
            refreshSortState();
        } else if (viewId == R.id.sj_sort) {
            if (sortMode == SortMode.SORT_MODE_SJ_DESC) {
                listener.setSortMode(SortMode.SORT_MODE_SJ_ASC);
            } else if(sortMode == SortMode.SORT_MODE_SJ_ASC) {
                listener.setSortMode(SortMode.SORT_MODE_NONE);
            } else {
                listener.setSortMode(SortMode.SORT_MODE_SJ_DESC);
            }
            refreshSortState();
        } else if (viewId == R.id.zsz_sort) {
            if (sortMode == SortMode.SORT_MODE_ZSZ_DESC) {
                listener.setSortMode(SortMode.SORT_MODE_ZSZ_ASC);
            } else if(sortMode == SortMode.SORT_MODE_ZSZ_ASC) {
                listener.setSortMode(SortMode.SORT_MODE_NONE);
            } else {
                listener.setSortMode(SortMode.SORT_MODE_ZSZ_DESC);
            }
            refreshSortState();
        } else if (viewId == R.id.ltsz_sort) {
            if (sortMode == SortMode.SORT_MODE_LTSZ_DESC) {
                listener.setSortMode(SortMode.SORT_MODE_LTSZ_ASC);
            } else if(sortMode == SortMode.SORT_MODE_LTSZ_ASC) {
                listener.setSortMode(SortMode.SORT_MODE_NONE);
            } else {
                listener.setSortMode(SortMode.SORT_MODE_LTSZ_DESC);
            }
            refreshSortState();
        }
    }

    /**
     * Skin callback: resolves the normal label color and the row background from theme attributes.
     * normalColor must be updated before the two calls that use it, and refreshSortState has to
     * run last, because setHeaderTextColor has just turned the selected label back to normalColor.
     */
    @Override
    public void handle(QMUISkinManager skinManager, int skinIndex, Resources.Theme theme, SimpleArrayMap<String, Integer> attrMap) {
        normalColor = ThemeResolver.resolveAttributeInt(theme, R.attr.skin_tv_market_common_color);
        setBackgroundColor(ThemeResolver.resolveAttributeInt(theme, R.attr.skin_option_stock_item_bg));
        setHeaderTextColor(normalColor);
        refreshSortState();
    }

    /**
     * Only stores the listener; nothing is repainted, so callers call refreshSortState to show the
     * listener's current mode.
     */
    public void setSortListener(SortListener listener) {
        this.sortListener = listener;
    }

    /**
     * Sets SORT_MODE_NONE through the listener and repaints, the same as a click on the cancel
     * cell; it does nothing when no listener is attached.
     */
    public void resetSort() {
        if (sortListener == null) {
            return;
        }
        SortListener listener = sortListener;
        listener.setSortMode(SortMode.SORT_MODE_NONE);
        refreshSortState();
    }

    /**
     * Contract for whatever stores the sort mode: onClick and resetSort call setSortMode, and
     * every repaint calls getSortMode, which should return a non-null mode.
     */
    public interface SortListener {

        public void setSortMode(ElderOptionViewAdapter.SortMode sortMode);

        public ElderOptionViewAdapter.SortMode getSortMode();
    }
}
