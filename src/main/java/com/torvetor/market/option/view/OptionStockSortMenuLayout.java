/*
 * Sortable column header for an option list: sixteen column buttons, each with a label and an
 * arrow icon, plus cancel-sort, edit and more-minute buttons. The header keeps no sort state of
 * its own. A SortListener holds the current OptionViewAdapter.SortMode; onClick works out the next
 * mode from it and writes it back, then refreshSortState reads it again to repaint the icons, the
 * label colours and which side buttons show. The constructors run initViews and then initLayout,
 * and that order must stay because layout setup uses the views and context found during inflation.
 * A skin change arrives through handle, which replaces the unselected label colour and repaints
 * the current sort.
 */
package com.torvetor.market.option.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import androidx.collection.SimpleArrayMap;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.MyHorizontalScrollView;
import com.android.dazhihui.util.Functions;
import com.torvetor.market.adapter.OptionViewAdapter;
import com.torvetor.market.option.OptionStockEditActivity;
import com.torvetor.market.option.OptionStockMoreMinuteActivity;
import com.torvetor.support.skinmanage.QMUISkinManager;

import app.core.ThemeManager;
import app.belsavan.sync.BelsaVanManager;
import app.support.skin.handler.SkinChangeListener;
import app.ui.theme.ThemeResolver;

public class OptionStockSortMenuLayout extends RelativeLayout implements View.OnClickListener, SkinChangeListener {
    /**
     * Shown only while some column is sorted. refreshSortState hides it in SORT_MODE_NONE and
     * shows it in every column mode, so tapping it is the way back to the unsorted list.
     */
    public View cancelSortView;
    public AppCompatImageView cancelSortImage;
    public TextView zxSortText;
    public TextView zfSortText;
    public TextView zdeSortText;
    public TextView cjlSortText;
    public TextView cjeSortText;
    public TextView zgSortText;
    public TextView zdSortText;
    public TextView zhenfuSortText;
    public TextView zsSortText;
    public TextView hsSortText;
    public TextView lbSortText;
    public TextView wbSortText;
    public TextView sySortText;
    public TextView sjSortText;
    public TextView zszSortText;
    public TextView ltszSortText;
    /**
     * Visible only when no column is sorted and the capital group is not selected. It is also
     * handed out through getEditRalrator, so outside code may change its visibility between
     * refreshes.
     */
    public View editRalratorView;
    public ImageView editRalratorImage;
    public ImageView moreMinteIcon;
    /**
     * Click target for the more-minute screen. Like the edit view, it is shown only in
     * SORT_MODE_NONE and hidden as soon as any column sort is active.
     */
    public LinearLayout moreMinLayout;

    /**
     * The button, text and icon fields form three parallel groups of sixteen, matched by the id
     * prefix in initViews. The button is the click target and is resized to columnWidth, the text
     * changes colour when selected, and the icon shows the default, descending or ascending
     * bitmap.
     */
    public View zxSortButton;
    public View zfSortButton;
    public View zdeSortButton;
    public View cjlSortButton;
    public View cjeSortButton;
    public View zgSortButton;
    public View zdSortButton;
    public View zhenfuSortButton;
    public View zsSortButton;
    public View hsSortButton;
    public View lbSortButton;
    public View wbSortButton;
    public View sySortButton;
    public View sjSortButton;
    public View zszSortButton;
    public View ltszSortButton;

    public View divider;
    public ImageView zxSortIcon;
    public ImageView zfSortIcon;
    public ImageView zdeSortIcon;
    public ImageView cjlSortIcon;
    public ImageView cjeSortIcon;
    public ImageView zgSortIcon;
    public ImageView zdSortIcon;
    public ImageView zhenfuSortIcon;
    public ImageView zsSortIcon;
    public ImageView hsSortIcon;
    public ImageView lbSortIcon;
    public ImageView wbSortIcon;
    public ImageView sySortIcon;
    public ImageView sjSortIcon;
    public ImageView zszSortIcon;
    public ImageView ltszSortIcon;

    /**
     * Returned by getListHeaderScrollView so the list can scroll this header together with its
     * rows. Nothing in this class scrolls it.
     */
    public MyHorizontalScrollView listHeaderScrollView;
    /**
     * The two arrow images are changed only by setArrowVisibility, which callers drive from the
     * scroll position of the header.
     */
    public ImageView leftArrowImage;
    public ImageView rightArrowImage;

    /**
     * Owner of the sort mode. Every click and refresh reads the mode through it. While it is null,
     * clicks are ignored and refreshSortState leaves the views untouched.
     */
    public SortListener sortListener;


    public int columnWidth;    // 列宽
    /**
     * The three bitmaps are decoded once in initLayout and shared by all sixteen icons. No icon
     * gets a copy of its own.
     */
    public Bitmap sortDefaultBitmap;    // 默认图片
    public Bitmap sortDescBitmap;        // 降序图片
    public Bitmap sortAscBitmap;        // 升序图片
    /**
     * Set only in handle from the skin theme attribute, and 0 until the first skin callback.
     * refreshSortState applies whatever value it holds to every unselected label.
     */
    public int headerTextColor;
    /**
     * Read once in initLayout from a fixed colour resource and not from the theme. Skin changes
     * therefore leave the highlight colour as it is.
     */
    public int selectedTextColor;

    /**
     * The context passed to the constructor. initLayout uses it for display metrics and
     * dimensions, and onClick uses it to start the more-minute screen.
     */
    public Context context;
    public LayoutInflater inflater;

    /**
     * Passes null attributes on to the two-argument constructor, so every construction path ends
     * in the three-argument one and runs the same setup.
     */
    public OptionStockSortMenuLayout(Context context) {
        this(context, null);
    }

    public OptionStockSortMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews has to run first. It stores context and fills every view field, and initLayout
     * reads both. Calling initLayout first would hit null fields on its first line that uses
     * context.
     */
    public OptionStockSortMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
        initLayout();
    }

    /**
     * Implemented by whoever owns the sorted data. setSortMode is always followed by
     * refreshSortState, which calls getSortMode straight away, so getSortMode must return the mode
     * just set or the header will show a different column than the one clicked.
     */
    public interface SortListener {
        OptionViewAdapter.SortMode getSortMode();

        void setSortMode(OptionViewAdapter.SortMode mode);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Inflating with this as root attaches the layout's views as children of this RelativeLayout.
     * That is why the plain findViewById calls below find them. An id missing from the layout
     * gives a null field, and initLayout later calls methods on these fields without checks.
     */
    public final void initViews(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.torvetor_option_stock_sort_menu_layout, this);
        divider = findViewById(R.id.divider);
        cancelSortView = findViewById(R.id.cancel_sort);
        moreMinteIcon = (ImageView) findViewById(R.id.more_minte);//期权更多分钟按钮
        moreMinLayout = (LinearLayout) findViewById(R.id.layMoreMin);
        cancelSortImage = (AppCompatImageView) findViewById(R.id.cancel_sort_image);
        editRalratorImage = (ImageView) findViewById(R.id.edit_ralrator_image);
        editRalratorView = findViewById(R.id.edit_ralrator);
        // The casts assume the view types in the inflated layout. If the layout declares a
        // different type under one of these ids, the cast throws ClassCastException during
        // construction.
        listHeaderScrollView = (MyHorizontalScrollView) findViewById(R.id.list_header_scroll);
        leftArrowImage = (ImageView) findViewById(R.id.left_iv);
        rightArrowImage = (ImageView) findViewById(R.id.right_iv);

        // Each id here pairs with a text and an icon id of the same prefix below. Adding a column
        // means adding all three lookups, its click listener and width line in initLayout, and
        // cases in resetSortIcons, refreshSortState and onClick.
        zxSortButton = findViewById(R.id.zx_sort);
        zfSortButton = findViewById(R.id.zf_sort);
        zdeSortButton = findViewById(R.id.zde_sort);
        cjlSortButton = findViewById(R.id.cjl_sort);
        cjeSortButton = findViewById(R.id.cje_sort);
        zgSortButton = findViewById(R.id.zg_sort);
        zdSortButton = findViewById(R.id.zd_sort);
        zhenfuSortButton = findViewById(R.id.zhenfu_sort);
        zsSortButton = findViewById(R.id.zs_sort);
        hsSortButton = findViewById(R.id.hs_sort);
        lbSortButton = findViewById(R.id.lb_sort);
        wbSortButton = findViewById(R.id.wb_sort);
        sySortButton = findViewById(R.id.sy_sort);
        sjSortButton = findViewById(R.id.sj_sort);
        zszSortButton = findViewById(R.id.zsz_sort);
        ltszSortButton = findViewById(R.id.ltsz_sort);

        zxSortText = (TextView) findViewById(R.id.zx_sort_text);
        zfSortText = (TextView) findViewById(R.id.zf_sort_text);
        zdeSortText = (TextView) findViewById(R.id.zde_sort_text);
        cjlSortText = (TextView) findViewById(R.id.cjl_sort_text);
        cjeSortText = (TextView) findViewById(R.id.cje_sort_text);
        zgSortText = (TextView) findViewById(R.id.zg_sort_text);
        zdSortText = (TextView) findViewById(R.id.zd_sort_text);
        zhenfuSortText = (TextView) findViewById(R.id.zhenfu_sort_text);
        zsSortText = (TextView) findViewById(R.id.zs_sort_text);
        hsSortText = (TextView) findViewById(R.id.hs_sort_text);
        lbSortText = (TextView) findViewById(R.id.lb_sort_text);
        wbSortText = (TextView) findViewById(R.id.wb_sort_text);
        sySortText = (TextView) findViewById(R.id.sy_sort_text);
        sjSortText = (TextView) findViewById(R.id.sj_sort_text);
        zszSortText = (TextView) findViewById(R.id.zsz_sort_text);
        ltszSortText = (TextView) findViewById(R.id.ltsz_sort_text);

        zxSortIcon = (ImageView) findViewById(R.id.zx_sort_iv);
        zfSortIcon = (ImageView) findViewById(R.id.zf_sort_iv);
        zdeSortIcon = (ImageView) findViewById(R.id.zde_sort_iv);
        cjlSortIcon = (ImageView) findViewById(R.id.cjl_sort_iv);
        cjeSortIcon = (ImageView) findViewById(R.id.cje_sort_iv);
        zgSortIcon = (ImageView) findViewById(R.id.zg_sort_iv);
        zdSortIcon = (ImageView) findViewById(R.id.zd_sort_iv);
        zhenfuSortIcon = (ImageView) findViewById(R.id.zhenfu_sort_iv);
        zsSortIcon = (ImageView) findViewById(R.id.zs_sort_iv);
        hsSortIcon = (ImageView) findViewById(R.id.hs_sort_iv);
        lbSortIcon = (ImageView) findViewById(R.id.lb_sort_iv);
        wbSortIcon = (ImageView) findViewById(R.id.wb_sort_iv);
        sySortIcon = (ImageView) findViewById(R.id.sy_sort_iv);
        sjSortIcon = (ImageView) findViewById(R.id.sj_sort_iv);
        zszSortIcon = (ImageView) findViewById(R.id.zsz_sort_iv);
        ltszSortIcon = (ImageView) findViewById(R.id.ltsz_sort_iv);

    }

    /**
     * Sizes the sortable columns and loads the sort bitmaps. It also wires every click target to
     * this object's onClick and paints the starting icon state. It depends on fields set by
     * initViews.
     */
    public final void initLayout() {
        // A width of 0 from ThemeManager means no cached value is available. The window manager's
        // default display is then asked directly, so columnWidth is never computed from 0.
        int screenWidth = ThemeManager.getInstance().getScreenWidth();
        if (screenWidth == 0) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            screenWidth = wm.getDefaultDisplay().getWidth();
        }
        int leftViewWidth = context.getResources().getDimensionPixelOffset(R.dimen.option_view_self_list_left_view_width);
        int pageMargin = context.getResources().getDimensionPixelOffset(R.dimen.market_page_margin_size);
        // Three columns share the width left after the fixed left view and both page margins, and
        // integer division drops the remainder. For example, a screen of 1080 px, a left view of
        // 300 px and margins of 24 px give (1080 - 300 - 48) / 3 = 244 px per column. The other
        // thirteen columns scroll into view through the horizontal scroll header.
        columnWidth = (screenWidth - leftViewWidth - pageMargin * 2) / 3;
        // These must be decoded before resetSortIcons below. Called earlier, it would pass null
        // bitmaps and leave every icon empty.
        sortDefaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.torvetor_ic_option_sort_default);
        sortDescBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.torvetor_ic_option_sort_desc);
        sortAscBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.torvetor_ic_option_sort_asc);

        // A single listener, this object, serves all nineteen click targets. onClick tells them
        // apart by view id, so each id set here needs a matching branch there.
        moreMinLayout.setOnClickListener(this);
        editRalratorView.setOnClickListener(this);
        cancelSortView.setOnClickListener(this);

        // Shows the default arrow on every column before any mode is known. Label colours are not
        // set here; they wait for handle or refreshSortState.
        resetSortIcons();

        zxSortButton.setOnClickListener(this);
        zfSortButton.setOnClickListener(this);
        zdeSortButton.setOnClickListener(this);
        cjlSortButton.setOnClickListener(this);
        cjeSortButton.setOnClickListener(this);
        zgSortButton.setOnClickListener(this);
        zdSortButton.setOnClickListener(this);
        zhenfuSortButton.setOnClickListener(this);
        zsSortButton.setOnClickListener(this);
        hsSortButton.setOnClickListener(this);
        lbSortButton.setOnClickListener(this);
        wbSortButton.setOnClickListener(this);
        sySortButton.setOnClickListener(this);
        sjSortButton.setOnClickListener(this);
        zszSortButton.setOnClickListener(this);
        ltszSortButton.setOnClickListener(this);

        // The highlight colour for the label of the sorted column. It is applied after
        // setHeaderTextColor in each sorted case of refreshSortState, so it overrides the common
        // colour for that one label.
        selectedTextColor = getResources().getColor(R.color.color_01B3E2);
        cancelSortImage.setImageResource(R.drawable.ic_torvetor_option_cancel_sort);

        // Editing the inflated layout params in place works here because it happens in the
        // constructor, before the first measure pass. A later width change through these params
        // would need requestLayout or setLayoutParams to take effect.
        zxSortButton.getLayoutParams().width = columnWidth;
        zfSortButton.getLayoutParams().width = columnWidth;
        zdeSortButton.getLayoutParams().width = columnWidth;
        cjlSortButton.getLayoutParams().width = columnWidth;
        cjeSortButton.getLayoutParams().width = columnWidth;
        zgSortButton.getLayoutParams().width = columnWidth;
        zdSortButton.getLayoutParams().width = columnWidth;
        zhenfuSortButton.getLayoutParams().width = columnWidth;
        zsSortButton.getLayoutParams().width = columnWidth;
        hsSortButton.getLayoutParams().width = columnWidth;
        lbSortButton.getLayoutParams().width = columnWidth;
        wbSortButton.getLayoutParams().width = columnWidth;
        sySortButton.getLayoutParams().width = columnWidth;
        sjSortButton.getLayoutParams().width = columnWidth;
        zszSortButton.getLayoutParams().width = columnWidth;
        ltszSortButton.getLayoutParams().width = columnWidth;
    }

    /**
     * Puts the default bitmap back on all sixteen icons and leaves the label colours alone.
     * refreshSortState calls it before highlighting one column so the arrow of the previously
     * sorted column is cleared.
     */
    public final void resetSortIcons() {
        zxSortIcon.setImageBitmap(sortDefaultBitmap);
        zfSortIcon.setImageBitmap(sortDefaultBitmap);
        zdeSortIcon.setImageBitmap(sortDefaultBitmap);
        cjlSortIcon.setImageBitmap(sortDefaultBitmap);
        cjeSortIcon.setImageBitmap(sortDefaultBitmap);
        zgSortIcon.setImageBitmap(sortDefaultBitmap);
        zdSortIcon.setImageBitmap(sortDefaultBitmap);
        zhenfuSortIcon.setImageBitmap(sortDefaultBitmap);
        zsSortIcon.setImageBitmap(sortDefaultBitmap);
        hsSortIcon.setImageBitmap(sortDefaultBitmap);
        lbSortIcon.setImageBitmap(sortDefaultBitmap);
        wbSortIcon.setImageBitmap(sortDefaultBitmap);
        sjSortIcon.setImageBitmap(sortDefaultBitmap);
        sySortIcon.setImageBitmap(sortDefaultBitmap);
        zszSortIcon.setImageBitmap(sortDefaultBitmap);
        ltszSortIcon.setImageBitmap(sortDefaultBitmap);
    }

    /**
     * Type 0 shows both arrows, 1 hides only the left arrow, and 2 hides only the right one. Any
     * other value leaves both as they were. INVISIBLE keeps the arrow's space in the layout, so
     * the header does not shift when an arrow hides.
     */
    public void setArrowVisibility(int type) {
        if (type == 0) {
            leftArrowImage.setVisibility(View.VISIBLE);
            rightArrowImage.setVisibility(View.VISIBLE);
        } else if (type == 1) {
            leftArrowImage.setVisibility(View.INVISIBLE);
            rightArrowImage.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            leftArrowImage.setVisibility(View.VISIBLE);
            rightArrowImage.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Has the same effect as tapping the cancel button, for callers outside this view. It does
     * nothing when no listener is set, because the mode lives in the listener.
     */
    public void resetSort() {
        if (sortListener != null) {
            sortListener.setSortMode(OptionViewAdapter.SortMode.SORT_MODE_NONE);
            refreshSortState();
        }
    }

    /**
     * Makes the header match the listener's current mode. For a column mode it hides the edit and
     * more-minute buttons, shows cancel, resets all icons and labels to their defaults, then marks
     * the one sorted column with its direction bitmap and the highlight colour. Resetting first
     * makes sure only one column ever looks selected.
     */
    public void refreshSortState() {
    	if (sortListener != null) {
            OptionViewAdapter.SortMode mode = sortListener.getSortMode();
            // The listener must not return null here, because a switch on a null enum throws
            // NullPointerException before any case runs.
            switch (mode) {
                case SORT_MODE_NONE:
                    // With no sort active, the edit button depends on the capital-group flag while
                    // the more-minute button always shows. This is the only case that reads that
                    // flag, so toggling the flag has no effect on the header until the next
                    // refresh in this mode.
                    if (BelsaVanManager.getInstance().isCapitalGroupSelected()) {
                        editRalratorView.setVisibility(View.GONE);
                    } else
                        editRalratorView.setVisibility(View.VISIBLE);
                    moreMinLayout.setVisibility(View.VISIBLE);
                    cancelSortView.setVisibility(View.GONE);
                    resetSortIcons();
                    setHeaderTextColor(headerTextColor);
                    break;

                // All thirty-two column cases follow the same five steps and differ only in which
                // icon and text get marked and whether the bitmap is the descending or ascending
                // one. Keep the reset steps before the marking steps, because swapping them would
                // wipe out the highlight just applied.
                case SORT_MODE_ZX_DESC:

                    editRalratorView.setVisibility(View.GONE);
                    moreMinLayout.setVisibility(View.GONE);
                    cancelSortView.setVisibility(View.VISIBLE);
                    resetSortIcons();
                    setHeaderTextColor(headerTextColor);
                    // For example, moving from SORT_MODE_ZF_DESC to this mode: resetSortIcons
                    // turns the zf arrow back to default, setHeaderTextColor returns the zf label
                    // to headerTextColor, and only then does the zx column get the descending
                    // bitmap and the highlight colour.
                    zxSortIcon.setImageBitmap(sortDescBitmap);
                    zxSortText.setTextColor(selectedTextColor);
                    break;

                case SORT_MODE_ZX_ASC:

                    editRalratorView.setVisibility(View.GONE);
                    moreMinLayout.setVisibility(View.GONE);
                    cancelSortView.setVisibility(View.VISIBLE);
                    resetSortIcons();
                    setHeaderTextColor(headerTextColor);
                    zxSortIcon.setImageBitmap(sortAscBitmap);
                    zxSortText.setTextColor(selectedTextColor);
                    break;


                case SORT_MODE_ZF_DESC:
                    editRalratorView.setVisibility(View.GONE);
                    moreMinLayout.setVisibility(View.GONE);
                    cancelSortView.setVisibility(View.VISIBLE);
                    resetSortIcons();
                    setHeaderTextColor(headerTextColor);
                    zfSortIcon.setImageBitmap(sortDescBitmap);
                    zfSortText.setTextColor(selectedTextColor);
                    break;

                case SORT_MODE_ZF_ASC:
                    editRalratorView.setVisibility(View.GONE);
                    moreMinLayout.setVisibility(View.GONE);
                    cancelSortView.setVisibility(View.VISIBLE);
                    resetSortIcons();
                    setHeaderTextColor(headerTextColor);
                    zfSortIcon.setImageBitmap(sortAscBitmap);
                    zfSortText.setTextColor(selectedTextColor);
                    break;

                case SORT_MODE_ZDE_DESC:
                    editRalratorView.setVisibility(View.GONE);
                    moreMinLayout.setVisibility(View.GONE);
                    cancelSortView.setVisibility(View.VISIBLE);
                    resetSortIcons();
                    setHeaderTextColor(headerTextColor);
                    zdeSortIcon.setImageBitmap(sortDescBitmap);
                    zdeSortText.setTextColor(selectedTextColor);
                    break;

                case SORT_MODE_ZDE_ASC:
                    editRalratorView.setVisibility(View.GONE);
                    moreMinLayout.setVisibility(View.GONE);
                    cancelSortView.setVisibility(View.VISIBLE);
                    resetSortIcons();
                    setHeaderTextColor(headerTextColor);
                    zdeSortIcon.setImageBitmap(sortAscBitmap);
                    zdeSortText.setTextColor(selectedTextColor);
                    break;

                case SORT_MODE_CJL_DESC:
                    editRalratorView.setVisibility(View.GONE);
                    moreMinLayout.setVisibility(View.GONE);
                    cancelSortView.setVisibility(View.VISIBLE);
                    resetSortIcons();
                    setHeaderTextColor(headerTextColor);
                    cjlSortIcon.setImageBitmap(sortDescBitmap);
                    cjlSortText.setTextColor(selectedTextColor);
                    break;

                case SORT_MODE_CJL_ASC:
                    editRalratorView.setVisibility(View.GONE);
                    moreMinLayout.setVisibility(View.GONE);
                    cancelSortView.setVisibility(View.VISIBLE);
                    resetSortIcons();
                    setHeaderTextColor(headerTextColor);
                    cjlSortIcon.setImageBitmap(sortAscBitmap);
                    cjlSortText.setTextColor(selectedTextColor);
                    break;

                case SORT_MODE_CJE_DESC:

                    editRalratorView.setVisibility(View.GONE);
                    moreMinLayout.setVisibility(View.GONE);
                    cancelSortView.setVisibility(View.VISIBLE);
                    resetSortIcons();
                    setHeaderTextColor(headerTextColor);
                    cjeSortIcon.setImageBitmap(sortDescBitmap);
                    cjeSortText.setTextColor(selectedTextColor);
                    break;

                case SORT_MODE_CJE_ASC:

                    editRalratorView.setVisibility(View.GONE);
                    moreMinLayout.setVisibility(View.GONE);
                    cancelSortView.setVisibility(View.VISIBLE);
                    resetSortIcons();
                    setHeaderTextColor(headerTextColor);
                    cjeSortIcon.setImageBitmap(sortAscBitmap);
                    cjeSortText.setTextColor(selectedTextColor);
                    break;

                case SORT_MODE_ZG_DESC:
                    editRalratorView.setVisibility(View.GONE);
                    moreMinLayout.setVisibility(View.GONE);
                    cancelSortView.setVisibility(View.VISIBLE);
                    resetSortIcons();
                    setHeaderTextColor(headerTextColor);
                    zgSortIcon.setImageBitmap(sortDescBitmap);
                    zgSortText.setTextColor(selectedTextColor);
                    break;

                case SORT_MODE_ZG_ASC:
                    editRalratorView.setVisibility(View.GONE);
                    moreMinLayout.setVisibility(View.GONE);
                    cancelSortView.setVisibility(View.VISIBLE);
                    resetSortIcons();
                    setHeaderTextColor(headerTextColor);
                    zgSortIcon.setImageBitmap(sortAscBitmap);
                    zgSortText.setTextColor(selectedTextColor);
                    break;

                case SORT_MODE_ZD_DESC:
                    editRalratorView.setVisibility(View.GONE);
                    moreMinLayout.setVisibility(View.GONE);
                    cancelSortView.setVisibility(View.VISIBLE);
                    resetSortIcons();
                    setHeaderTextColor(headerTextColor);
                    zdSortIcon.setImageBitmap(sortDescBitmap);
                    zdSortText.setTextColor(selectedTextColor);
                    break;

                case SORT_MODE_ZD_ASC:
                    editRalratorView.setVisibility(View.GONE);
                    moreMinLayout.setVisibility(View.GONE);
                    cancelSortView.setVisibility(View.VISIBLE);
                    resetSortIcons();
                    setHeaderTextColor(headerTextColor);
                    zdSortIcon.setImageBitmap(sortAscBitmap);
                    zdSortText.setTextColor(selectedTextColor);
                    break;

                case SORT_MODE_ZHENFU_DESC:
                    editRalratorView.setVisibility(View.GONE);
                    moreMinLayout.setVisibility(View.GONE);
                    cancelSortView.setVisibility(View.VISIBLE);
                    resetSortIcons();
                    setHeaderTextColor(headerTextColor);
                    zhenfuSortIcon.setImageBitmap(sortDescBitmap);
                    zhenfuSortText.setTextColor(selectedTextColor);
                    break;

                case SORT_MODE_ZHENFU_ASC:
                    editRalratorView.setVisibility(View.GONE);
                    moreMinLayout.setVisibility(View.GONE);
                    cancelSortView.setVisibility(View.VISIBLE);
                    resetSortIcons();
                    setHeaderTextColor(headerTextColor);
                    zhenfuSortIcon.setImageBitmap(sortAscBitmap);
                    zhenfuSortText.setTextColor(selectedTextColor);
                    break;

                case SORT_MODE_ZS_DESC:
                    editRalratorView.setVisibility(View.GONE);
                    moreMinLayout.setVisibility(View.GONE);
                    cancelSortView.setVisibility(View.VISIBLE);
                    resetSortIcons();
                    setHeaderTextColor(headerTextColor);
                    zsSortIcon.setImageBitmap(sortDescBitmap);
                    zsSortText.setTextColor(selectedTextColor);
                    break;

                case SORT_MODE_ZS_ASC:
                    editRalratorView.setVisibility(View.GONE);
                    moreMinLayout.setVisibility(View.GONE);
                    cancelSortView.setVisibility(View.VISIBLE);
                    resetSortIcons();
                    setHeaderTextColor(headerTextColor);
                    zsSortIcon.setImageBitmap(sortAscBitmap);
                    zsSortText.setTextColor(selectedTextColor);
                    break;

                case SORT_MODE_HS_DESC:
                    editRalratorView.setVisibility(View.GONE);
                    moreMinLayout.setVisibility(View.GONE);
                    cancelSortView.setVisibility(View.VISIBLE);
                    resetSortIcons();
                    setHeaderTextColor(headerTextColor);
                    hsSortIcon.setImageBitmap(sortDescBitmap);
                    hsSortText.setTextColor(selectedTextColor);
                    break;

                case SORT_MODE_HS_ASC:
                    editRalratorView.setVisibility(View.GONE);
                    moreMinLayout.setVisibility(View.GONE);
                    cancelSortView.setVisibility(View.VISIBLE);
                    resetSortIcons();
                    setHeaderTextColor(headerTextColor);
                    hsSortIcon.setImageBitmap(sortAscBitmap);
                    hsSortText.setTextColor(selectedTextColor);
                    break;

                case SORT_MODE_LB_DESC:
                    editRalratorView.setVisibility(View.GONE);
                    moreMinLayout.setVisibility(View.GONE);
                    cancelSortView.setVisibility(View.VISIBLE);
                    resetSortIcons();
                    setHeaderTextColor(headerTextColor);
                    lbSortIcon.setImageBitmap(sortDescBitmap);
                    lbSortText.setTextColor(selectedTextColor);
                    break;

                case SORT_MODE_LB_ASC:
                    editRalratorView.setVisibility(View.GONE);
                    moreMinLayout.setVisibility(View.GONE);
                    cancelSortView.setVisibility(View.VISIBLE);
                    resetSortIcons();
                    setHeaderTextColor(headerTextColor);
                    lbSortIcon.setImageBitmap(sortAscBitmap);
                    lbSortText.setTextColor(selectedTextColor);
                    break;

                case SORT_MODE_WB_DESC:
                    editRalratorView.setVisibility(View.GONE);
                    moreMinLayout.setVisibility(View.GONE);
                    cancelSortView.setVisibility(View.VISIBLE);
                    resetSortIcons();
                    setHeaderTextColor(headerTextColor);
                    wbSortIcon.setImageBitmap(sortDescBitmap);
                    wbSortText.setTextColor(selectedTextColor);
                    break;

                case SORT_MODE_WB_ASC:
                    editRalratorView.setVisibility(View.GONE);
                    moreMinLayout.setVisibility(View.GONE);
                    cancelSortView.setVisibility(View.VISIBLE);
                    resetSortIcons();
                    setHeaderTextColor(headerTextColor);
                    wbSortIcon.setImageBitmap(sortAscBitmap);
                    wbSortText.setTextColor(selectedTextColor);
                    break;

                case SORT_MODE_SY_DESC:
                    editRalratorView.setVisibility(View.GONE);
                    moreMinLayout.setVisibility(View.GONE);
                    cancelSortView.setVisibility(View.VISIBLE);
                    resetSortIcons();
                    setHeaderTextColor(headerTextColor);
                    sySortIcon.setImageBitmap(sortDescBitmap);
                    sySortText.setTextColor(selectedTextColor);
                    break;

                case SORT_MODE_SY_ASC:
                    editRalratorView.setVisibility(View.GONE);
                    moreMinLayout.setVisibility(View.GONE);
                    cancelSortView.setVisibility(View.VISIBLE);
                    resetSortIcons();
                    setHeaderTextColor(headerTextColor);
                    sySortIcon.setImageBitmap(sortAscBitmap);
                    sySortText.setTextColor(selectedTextColor);
                    break;

                case SORT_MODE_SJ_DESC:
                    editRalratorView.setVisibility(View.GONE);
                    moreMinLayout.setVisibility(View.GONE);
                    cancelSortView.setVisibility(View.VISIBLE);
                    resetSortIcons();
                    setHeaderTextColor(headerTextColor);
                    sjSortIcon.setImageBitmap(sortDescBitmap);
                    sjSortText.setTextColor(selectedTextColor);
                    break;

                case SORT_MODE_SJ_ASC:
                    editRalratorView.setVisibility(View.GONE);
                    moreMinLayout.setVisibility(View.GONE);
                    cancelSortView.setVisibility(View.VISIBLE);
                    resetSortIcons();
                    setHeaderTextColor(headerTextColor);
                    sjSortIcon.setImageBitmap(sortAscBitmap);
                    sjSortText.setTextColor(selectedTextColor);
                    break;
                // The zsz and ltsz cases match the earlier ones step for step. They are the last
                // two columns; their buttons are also sized and wired in initLayout.
                case SORT_MODE_ZSZ_DESC:
                    editRalratorView.setVisibility(View.GONE);
                    moreMinLayout.setVisibility(View.GONE);
                    cancelSortView.setVisibility(View.VISIBLE);
                    resetSortIcons();
                    setHeaderTextColor(headerTextColor);
                    zszSortIcon.setImageBitmap(sortDescBitmap);
                    zszSortText.setTextColor(selectedTextColor);
                    break;

                case SORT_MODE_ZSZ_ASC:
                    editRalratorView.setVisibility(View.GONE);
                    moreMinLayout.setVisibility(View.GONE);
                    cancelSortView.setVisibility(View.VISIBLE);
                    resetSortIcons();
                    setHeaderTextColor(headerTextColor);
                    zszSortIcon.setImageBitmap(sortAscBitmap);
                    zszSortText.setTextColor(selectedTextColor);
                    break;
                case SORT_MODE_LTSZ_DESC:
                    editRalratorView.setVisibility(View.GONE);
                    moreMinLayout.setVisibility(View.GONE);
                    cancelSortView.setVisibility(View.VISIBLE);
                    resetSortIcons();
                    setHeaderTextColor(headerTextColor);
                    ltszSortIcon.setImageBitmap(sortDescBitmap);
                    ltszSortText.setTextColor(selectedTextColor);
                    break;

                case SORT_MODE_LTSZ_ASC:
                    editRalratorView.setVisibility(View.GONE);
                    moreMinLayout.setVisibility(View.GONE);
                    cancelSortView.setVisibility(View.VISIBLE);
                    resetSortIcons();
                    setHeaderTextColor(headerTextColor);
                    ltszSortIcon.setImageBitmap(sortAscBitmap);
                    ltszSortText.setTextColor(selectedTextColor);
                    break;
                // Any mode without a case, including values added to the enum later, falls through
                // here and leaves the header exactly as the last refresh left it.
                default:

                    break;
            }
        }
    }

    /**
     * Ignores every click, including edit and more-minute, while no listener is set. The mode is
     * read once before branching, so each column branch compares against the state from before
     * this click.
     */
    @Override
    public void onClick(View v) {
        if (v == null || sortListener == null) {
            return;
        }
        OptionViewAdapter.SortMode mode = sortListener.getSortMode();
        int id = v.getId();
        // Clears the sort in the listener and repaints. This brings the edit and more-minute
        // buttons back and hides this cancel button.
        if (id == R.id.cancel_sort) {
            sortListener.setSortMode(OptionViewAdapter.SortMode.SORT_MODE_NONE);
            refreshSortState();
        } else if (id == R.id.edit_ralrator) {
            // Logs the user action and reports event 3004 before opening the edit screen.
            Functions.recordUserAction("", 1177);
            // The edit screen is started from getContext(), which is the same context this view
            // was built with and stored in context.
            DzhApplication.getInstance().notifyEvent(3004);
            OptionStockEditActivity.start(getContext());
        } else if (id == R.id.layMoreMin) {
            // The more-minute screen is opened with an explicit Intent from the stored context.
            // Nothing is passed to it in extras.
            Functions.recordUserAction("", 20381);
            Intent intent = new Intent(context, OptionStockMoreMinuteActivity.class);
            context.startActivity(intent);
        } else if (id == R.id.zx_sort) {
            if (mode == OptionViewAdapter.SortMode.SORT_MODE_ZX_DESC) {
                sortListener.setSortMode(OptionViewAdapter.SortMode.SORT_MODE_ZX_ASC);
            } else if (mode == OptionViewAdapter.SortMode.SORT_MODE_ZX_ASC) {
                sortListener.setSortMode(OptionViewAdapter.SortMode.SORT_MODE_NONE);
            } else {
                sortListener.setSortMode(OptionViewAdapter.SortMode.SORT_MODE_ZX_DESC);
            }
            // The repaint reads the mode back from the listener instead of using the value just
            // set. Whatever the listener stores is what the header shows.
            refreshSortState();
        } else if (id == R.id.zf_sort) {
            if (mode == OptionViewAdapter.SortMode.SORT_MODE_ZF_DESC) {
                sortListener.setSortMode(OptionViewAdapter.SortMode.SORT_MODE_ZF_ASC);
            } else if (mode == OptionViewAdapter.SortMode.SORT_MODE_ZF_ASC) {
                sortListener.setSortMode(OptionViewAdapter.SortMode.SORT_MODE_NONE);
            } else {
                sortListener.setSortMode(OptionViewAdapter.SortMode.SORT_MODE_ZF_DESC);
            }
            refreshSortState();
        } else if (id == R.id.zde_sort) {//涨跌额
            if (mode == OptionViewAdapter.SortMode.SORT_MODE_ZDE_DESC) {
                sortListener.setSortMode(OptionViewAdapter.SortMode.SORT_MODE_ZDE_ASC);
            } else if (mode == OptionViewAdapter.SortMode.SORT_MODE_ZDE_ASC) {
                sortListener.setSortMode(OptionViewAdapter.SortMode.SORT_MODE_NONE);
            } else {
                sortListener.setSortMode(OptionViewAdapter.SortMode.SORT_MODE_ZDE_DESC);
            }
            refreshSortState();
        } else if (id == R.id.cjl_sort) {//成交量
            if (mode == OptionViewAdapter.SortMode.SORT_MODE_CJL_DESC) {
                sortListener.setSortMode(OptionViewAdapter.SortMode.SORT_MODE_CJL_ASC);
            } else if (mode == OptionViewAdapter.SortMode.SORT_MODE_CJL_ASC) {
                sortListener.setSortMode(OptionViewAdapter.SortMode.SORT_MODE_NONE);
            } else {
                sortListener.setSortMode(OptionViewAdapter.SortMode.SORT_MODE_CJL_DESC);
            }
            refreshSortState();
        } else if (id == R.id.cje_sort) {//成交额
            if (mode == OptionViewAdapter.SortMode.SORT_MODE_CJE_DESC) {
                sortListener.setSortMode(OptionViewAdapter.SortMode.SORT_MODE_CJE_ASC);
            } else if (mode == OptionViewAdapter.SortMode.SORT_MODE_CJE_ASC) {
                sortListener.setSortMode(OptionViewAdapter.SortMode.SORT_MODE_NONE);
            } else {
                sortListener.setSortMode(OptionViewAdapter.SortMode.SORT_MODE_CJE_DESC);
            }
            refreshSortState();
        } else if (id == R.id.zg_sort) {//最高价
            if (mode == OptionViewAdapter.SortMode.SORT_MODE_ZG_DESC) {
                sortListener.setSortMode(OptionViewAdapter.SortMode.SORT_MODE_ZG_ASC);
            } else if (mode == OptionViewAdapter.SortMode.SORT_MODE_ZG_ASC) {
                sortListener.setSortMode(OptionViewAdapter.SortMode.SORT_MODE_NONE);
            } else {
                sortListener.setSortMode(OptionViewAdapter.SortMode.SORT_MODE_ZG_DESC);
            }
            refreshSortState();
        } else if (id == R.id.zd_sort) {//最低价
            if (mode == OptionViewAdapter.SortMode.SORT_MODE_ZD_DESC) {
                sortListener.setSortMode(OptionViewAdapter.SortMode.SORT_MODE_ZD_ASC);
            } else if (mode == OptionViewAdapter.SortMode.SORT_MODE_ZD_ASC) {
                sortListener.setSortMode(OptionViewAdapter.SortMode.SORT_MODE_NONE);
            } else {
                sortListener.setSortMode(OptionViewAdapter.SortMode.SORT_MODE_ZD_DESC);
            }
            refreshSortState();
        } else if (id == R.id.zhenfu_sort) {//震幅
            if (mode == OptionViewAdapter.SortMode.SORT_MODE_ZHENFU_DESC) {
                sortListener.setSortMode(OptionViewAdapter.SortMode.SORT_MODE_ZHENFU_ASC);
            } else if (mode == OptionViewAdapter.SortMode.SORT_MODE_ZHENFU_ASC) {
                sortListener.setSortMode(OptionViewAdapter.SortMode.SORT_MODE_NONE);
            } else {
                sortListener.setSortMode(OptionViewAdapter.SortMode.SORT_MODE_ZHENFU_DESC);
            }
            refreshSortState();
        } else if (id == R.id.zs_sort) {//昨收
            if (mode == OptionViewAdapter.SortMode.SORT_MODE_ZS_DESC) {
                sortListener.setSortMode(OptionViewAdapter.SortMode.SORT_MODE_ZS_ASC);
            } else if (mode == OptionViewAdapter.SortMode.SORT_MODE_ZS_ASC) {
                sortListener.setSortMode(OptionViewAdapter.SortMode.SORT_MODE_NONE);
            } else {
                sortListener.setSortMode(OptionViewAdapter.SortMode.SORT_MODE_ZS_DESC);
            }
            refreshSortState();
        } else if (id == R.id.hs_sort) {//换手
            if (mode == OptionViewAdapter.SortMode.SORT_MODE_HS_DESC) {
                sortListener.setSortMode(OptionViewAdapter.SortMode.SORT_MODE_HS_ASC);
            } else if (mode == OptionViewAdapter.SortMode.SORT_MODE_HS_ASC) {
                sortListener.setSortMode(OptionViewAdapter.SortMode.SORT_MODE_NONE);
            } else {
                sortListener.setSortMode(OptionViewAdapter.SortMode.SORT_MODE_HS_DESC);
            }
            refreshSortState();
        } else if (id == R.id.lb_sort) {//量比
            if (mode == OptionViewAdapter.SortMode.SORT_MODE_LB_DESC) {
                sortListener.setSortMode(OptionViewAdapter.SortMode.SORT_MODE_LB_ASC);
            } else if (mode == OptionViewAdapter.SortMode.SORT_MODE_LB_ASC) {
                sortListener.setSortMode(OptionViewAdapter.SortMode.SORT_MODE_NONE);
            } else {
                sortListener.setSortMode(OptionViewAdapter.SortMode.SORT_MODE_LB_DESC);
            }
            refreshSortState();
        } else if (id == R.id.wb_sort) {//委比
            if (mode == OptionViewAdapter.SortMode.SORT_MODE_WB_DESC) {
                sortListener.setSortMode(OptionViewAdapter.SortMode.SORT_MODE_WB_ASC);
            } else if (mode == OptionViewAdapter.SortMode.SORT_MODE_WB_ASC) {
                sortListener.setSortMode(OptionViewAdapter.SortMode.SORT_MODE_NONE);
            } else {
                sortListener.setSortMode(OptionViewAdapter.SortMode.SORT_MODE_WB_DESC);
            }
            refreshSortState();
        } else if (id == R.id.sy_sort) {//市盈
            if (mode == OptionViewAdapter.SortMode.SORT_MODE_SY_DESC) {
                sortListener.setSortMode(OptionViewAdapter.SortMode.SORT_MODE_SY_ASC);
            } else if (mode == OptionViewAdapter.SortMode.SORT_MODE_SY_ASC) {
                sortListener.setSortMode(OptionViewAdapter.SortMode.SORT_MODE_NONE);
            } else {
                sortListener.setSortMode(OptionViewAdapter.SortMode.SORT_MODE_SY_DESC);
            }
            refreshSortState();
        } else if (id == R.id.sj_sort) {//市净
            if (mode == OptionViewAdapter.SortMode.SORT_MODE_SJ_DESC) {
                sortListener.setSortMode(OptionViewAdapter.SortMode.SORT_MODE_SJ_ASC);
            } else if (mode == OptionViewAdapter.SortMode.SORT_MODE_SJ_ASC) {
                sortListener.setSortMode(OptionViewAdapter.SortMode.SORT_MODE_NONE);
            } else {
                sortListener.setSortMode(OptionViewAdapter.SortMode.SORT_MODE_SJ_DESC);
            }
            refreshSortState();
        }else if (id == R.id.zsz_sort) {//总市值
            if (mode == OptionViewAdapter.SortMode.SORT_MODE_ZSZ_DESC) {
                sortListener.setSortMode(OptionViewAdapter.SortMode.SORT_MODE_ZSZ_ASC);
            } else if (mode == OptionViewAdapter.SortMode.SORT_MODE_ZSZ_ASC) {
                sortListener.setSortMode(OptionViewAdapter.SortMode.SORT_MODE_NONE);
            } else {
                sortListener.setSortMode(OptionViewAdapter.SortMode.SORT_MODE_ZSZ_DESC);
            }
            refreshSortState();
        }
        else if (id == R.id.ltsz_sort) {//流通市值
            if (mode == OptionViewAdapter.SortMode.SORT_MODE_LTSZ_DESC) {
                sortListener.setSortMode(OptionViewAdapter.SortMode.SORT_MODE_LTSZ_ASC);
            } else if (mode == OptionViewAdapter.SortMode.SORT_MODE_LTSZ_ASC) {
                sortListener.setSortMode(OptionViewAdapter.SortMode.SORT_MODE_NONE);
            } else {
                sortListener.setSortMode(OptionViewAdapter.SortMode.SORT_MODE_LTSZ_DESC);
            }
            refreshSortState();
        }
    }

    /**
     * Only stores the listener and does not repaint. Call refreshSortState afterwards so the
     * header shows the listener's existing mode instead of the default icons set in initLayout.
     */
    public void setSortListener(SortListener sortListener) {
        this.sortListener = sortListener;
    }

    /**
     * Hands out the edit button so outside code can reach it. refreshSortState will still set its
     * visibility from the sort mode on each call.
     */
    public View getEditRalrator() {
        return editRalratorView;
    }

    /**
     * Hands out the header's horizontal scroll view, the same instance found in initViews. The
     * caller can link it to the scrolling of the list rows.
     */
    public MyHorizontalScrollView getListHeaderScrollView() {
        return listHeaderScrollView;
    }

    private void setHeaderButtonBg(int resId) {
        zxSortButton.setBackgroundResource(resId);
        zfSortButton.setBackgroundResource(resId);
        zdeSortButton.setBackgroundResource(resId);
        cjlSortButton.setBackgroundResource(resId);
        cjeSortButton.setBackgroundResource(resId);
        zgSortButton.setBackgroundResource(resId);
        zdSortButton.setBackgroundResource(resId);
        zhenfuSortButton.setBackgroundResource(resId);
        zsSortButton.setBackgroundResource(resId);
        hsSortButton.setBackgroundResource(resId);
        lbSortButton.setBackgroundResource(resId);
        wbSortButton.setBackgroundResource(resId);
        sySortButton.setBackgroundResource(resId);
        sjSortButton.setBackgroundResource(resId);
        zszSortButton.setBackgroundResource(resId);
        ltszSortButton.setBackgroundResource(resId);
    }

    private void setHeaderTextColor(int color) {
        zxSortText.setTextColor(color);
        zfSortText.setTextColor(color);
        zdeSortText.setTextColor(color);
        cjlSortText.setTextColor(color);
        cjeSortText.setTextColor(color);
        zgSortText.setTextColor(color);
        zdSortText.setTextColor(color);
        zhenfuSortText.setTextColor(color);
        zsSortText.setTextColor(color);
        hsSortText.setTextColor(color);
        lbSortText.setTextColor(color);
        wbSortText.setTextColor(color);
        sySortText.setTextColor(color);
        sjSortText.setTextColor(color);
        zszSortText.setTextColor(color);
        ltszSortText.setTextColor(color);
    }

    /**
     * Skin callback: takes the common label colour from the new theme and repaints. The other
     * arguments are not used; only the theme is read.
     */
    @Override
    public void handle(QMUISkinManager skinManager, int skinIndex, Resources.Theme theme, SimpleArrayMap<String, Integer> colorMap) {
        // Resolves the attribute against the theme passed in rather than the view's own context
        // theme. The new skin's colour is used even before the context reflects it.
        headerTextColor = ThemeResolver.resolveAttributeInt(theme, R.attr.skin_tv_market_common_color);
        setHeaderTextColor(headerTextColor);
        // setHeaderTextColor above has just painted every label, including the sorted one, in the
        // common colour. The refresh puts the highlight and direction arrow back on the sorted
        // column.
        refreshSortState();
    }
}
