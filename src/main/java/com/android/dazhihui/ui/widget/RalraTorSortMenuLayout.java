/*
 * Builds a horizontally scrollable header of sixteen sortable columns for a stock list, plus a
 * cancel-sort button, an edit button and a more-minute button. Each column has a label, an
 * ascending arrow image and a descending arrow image. The constructor inflates the layout and
 * caches the child views, then builds the arrow bitmaps, sizes the columns and registers this view
 * as the click listener for every button. The sort mode itself lives in the
 * ElderStockOptionFragment passed to setHomeViewFragment. A column click moves that mode one step,
 * asks the fragment to show, and then redraws the header from the mode it reads back. applyTheme
 * restyles the header for the WHITE or BLACK look and redraws the sort state so the highlight is
 * kept.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.torvetor.eldermarket.option.ElderOptionViewAdapter;
import com.android.dazhihui.ui.screen.LookFace;
import com.torvetor.eldermarket.option.ElderStockOptionFragment;
import com.torvetor.market.option.OptionStockEditActivity;
import com.android.dazhihui.ui.screen.stock.RalraTorMoreMinuteActivity;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;
import app.belsavan.sync.BelsaVanManager;
import app.util.DrawableTint;

/**
 * 自选股排序菜单
 */
public class RalraTorSortMenuLayout extends RelativeLayout implements
		View.OnClickListener {

	/**
	 * The Context given to bindViews. It is used to reach the window service, to build tinted
	 * drawables and to start the edit and more-minute activities.
	 */
	public Context context;
	public LayoutInflater inflater;
	/**
	 * Both branches of applyTheme check this view first, so a layout without the divider id gets
	 * no theme styling at all.
	 */
	public View dividerView;
	/**
	 * Shown only while a column sort is active. Its click always clears the sort, whichever column
	 * was active.
	 */
	public View cancelSortView;
	public TextView moreText;
	public TextView editRalratorText;
	public ImageView moreMinuteIcon;
	/**
	 * Its id, layMoreMin, is the click target that opens the more-minute screen; the icon inside
	 * it is swapped per theme.
	 */
	public LinearLayout moreMinuteLayout;
	public ImageView cancelSortImage;
	public ImageView editRalratorImage;
	/**
	 * Hidden whenever a column sort is active. With no sort, it is hidden only when
	 * BelsaVanManager reports the capital group as selected.
	 */
	public View editRalratorView;
	/**
	 * Exposed through getListHeaderScrollView. This class never scrolls it; callers drive the
	 * scroll and report the position through setScrollArrowVisibility.
	 */
	public MyHorizontalScrollView listHeaderScrollView;
	/**
	 * The visibility of these two images is set only by setScrollArrowVisibility.
	 */
	public ImageView leftArrowView;
	public ImageView rightArrowView;

	/**
	 * Half of the screen width that remains after the fixed left view. It is written by initViews
	 * and updateColumnWidths and applied to all sixteen column containers.
	 */
	public int columnWidth;
	/**
	 * These are the sixteen column containers, and their ids are what onClick compares against.
	 * Each has a matching label, ascending image and descending image in the three field groups
	 * below, declared in the same order.
	 */
	public View zxSortView;
	public View zfSortView;
	public View zdeSortView;
	public View cjlSortView;
	public View cjeSortView;
	public View zgSortView;
	public View zdSortView;
	public View zhenfuSortView;
	public View zsSortView;
	public View hsSortView;
	public View lbSortView;
	public View wbSortView;
	public View sySortView;
	public View sjSortView;
	public View zszSortView;
	public View ltszSortView;

	/**
	 * Labels are drawn in blackStockNameColor, except the label of the active sort column, which
	 * refreshSortState draws in whiteRalraTorLineColor.
	 */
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
	 * Every ascending image shows ascArrowBitmap, except the active column during an ascending
	 * sort, which shows ascArrowPressedBitmap.
	 */
	public ImageView zxSortAsc;
	public ImageView zfSortAsc;
	public ImageView zdeSortAsc;
	public ImageView cjlSortAsc;
	public ImageView cjeSortAsc;
	public ImageView zgSortAsc;
	public ImageView zdSortAsc;
	public ImageView zhenfuSortAsc;
	public ImageView zsSortAsc;
	public ImageView hsSortAsc;
	public ImageView lbSortAsc;
	public ImageView wbSortAsc;
	public ImageView sySortAsc;
	public ImageView sjSortAsc;
	public ImageView zszSortAsc;
	public ImageView ltszSortAsc;

	/**
	 * Every descending image shows descArrowBitmap, except the active column during a descending
	 * sort, which shows descArrowPressedBitmap.
	 */
	public ImageView zxSortDesc;
	public ImageView zfSortDesc;
	public ImageView zdeSortDesc;
	public ImageView cjlSortDesc;
	public ImageView cjeSortDesc;
	public ImageView zgSortDesc;
	public ImageView zdSortDesc;
	public ImageView zhenfuSortDesc;
	public ImageView zsSortDesc;
	public ImageView hsSortDesc;
	public ImageView lbSortDesc;
	public ImageView wbSortDesc;
	public ImageView sySortDesc;
	public ImageView sjSortDesc;
	public ImageView zszSortDesc;
	public ImageView ltszSortDesc;

	/**
	 * Despite its name, this holds the normal text color of the current theme. It is used for the
	 * labels and the more and edit texts, and refreshSortState rereads it on every redraw.
	 */
	public int blackStockNameColor;
	/**
	 * The highlight color for the active column's label, and the tint of the cancel-sort icon.
	 */
	public int whiteRalraTorLineColor;

	/**
	 * initViews builds these four bitmaps once from two drawables. All sixteen columns share them,
	 * so no column owns its own copy.
	 */
	public Bitmap descArrowBitmap;
	public Bitmap ascArrowBitmap;
	public Bitmap descArrowPressedBitmap;
	public Bitmap ascArrowPressedBitmap;

	/**
	 * Owns the sort mode that this header reads and writes. It is null until setHomeViewFragment
	 * is called, and while it is null onClick and refreshSortState return at once.
	 */
	public ElderStockOptionFragment homeViewFragment;

	/**
	 * Must run after bindViews, because it dereferences the cached child views. The bitmaps are
	 * created before applyArrowBitmaps is called; if that order were reversed, every arrow image
	 * would be given a null bitmap.
	 */
	public final void initViews() {
		// A width of 0 from ThemeManager is treated as unknown, and the width of the default
		// display is used instead.
		int screenWidth = ThemeManager.getInstance().getScreenWidth();
		if (screenWidth == 0) {
			WindowManager wm = ((WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE));
			screenWidth = wm.getDefaultDisplay().getWidth();
		}
		// Worked example: a 1080 px screen and a 300 px left view give (1080 - 300) / 2 = 390.
		// Integer division drops an odd pixel, so 1081 also gives 390. Two columns therefore fill
		// the space beside the left view.
		columnWidth = (screenWidth - getResources().getDimensionPixelOffset(
				R.dimen.home_view_self_list_left_view_width)) / 2;
		// One source image is rotated by +90 degrees for the descending arrow and by -90 degrees
		// for the ascending arrow, so the two arrows point in opposite directions. The final true
		// argument turns on filtering while the bitmap is transformed.
		Bitmap bitmapSrc = BitmapFactory.decodeResource(getResources(),
				R.drawable.tbl_arrow_right);
		Matrix matrix = new Matrix();
		matrix.postRotate(90);
		descArrowBitmap = Bitmap.createBitmap(bitmapSrc, 0, 0,
				bitmapSrc.getWidth(), bitmapSrc.getHeight(), matrix, true);
		Matrix matrix1 = new Matrix();
		matrix1.postRotate(-90);
		ascArrowBitmap = Bitmap.createBitmap(bitmapSrc, 0, 0,
				bitmapSrc.getWidth(), bitmapSrc.getHeight(), matrix1, true);

		// The same pair of rotations is applied to the pressed drawable. The pressed copies are
		// the ones that mark the active sort direction.
		bitmapSrc = BitmapFactory.decodeResource(getResources(),
				R.drawable.tbl_arrow_right_press);
		matrix = new Matrix();
		matrix.postRotate(90);
		descArrowPressedBitmap = Bitmap.createBitmap(bitmapSrc, 0, 0,
				bitmapSrc.getWidth(), bitmapSrc.getHeight(), matrix, true);
		matrix1 = new Matrix();
		matrix1.postRotate(-90);
		ascArrowPressedBitmap = Bitmap.createBitmap(bitmapSrc, 0, 0,
				bitmapSrc.getWidth(), bitmapSrc.getHeight(), matrix1, true);

		// These three buttons and the sixteen columns below all share this one listener, and
		// onClick tells them apart by view id.
		moreMinuteLayout.setOnClickListener(this);
		editRalratorView.setOnClickListener(this);
		cancelSortView.setOnClickListener(this);
		applyArrowBitmaps();

		zxSortView.setOnClickListener(this);
		zfSortView.setOnClickListener(this);
		zdeSortView.setOnClickListener(this);
		cjlSortView.setOnClickListener(this);
		cjeSortView.setOnClickListener(this);
		zgSortView.setOnClickListener(this);
		zdSortView.setOnClickListener(this);
		zhenfuSortView.setOnClickListener(this);
		zsSortView.setOnClickListener(this);
		hsSortView.setOnClickListener(this);
		lbSortView.setOnClickListener(this);
		wbSortView.setOnClickListener(this);
		sySortView.setOnClickListener(this);
		sjSortView.setOnClickListener(this);
		zszSortView.setOnClickListener(this);
		ltszSortView.setOnClickListener(this);

		// These starting colors are used until applyTheme replaces blackStockNameColor.
		// whiteRalraTorLineColor is never changed, so the highlight color and the cancel icon
		// tint stay the same in both themes.
		blackStockNameColor = getResources().getColor(
				R.color.theme_black_stock_name);
		whiteRalraTorLineColor = getResources().getColor(
				R.color.theme_white_self_stock_line);
		// The cancel icon is tinted only here, with the highlight color. applyTheme never re-tints
		// it.
		cancelSortImage.setImageDrawable(DrawableTint.getTintedDrawable(context,
				R.drawable.ralrator_cancel_sort, whiteRalraTorLineColor));

		// Each width is written into the column's existing layout params, so all sixteen columns
		// share columnWidth.
		zxSortView.getLayoutParams().width = columnWidth;
		zfSortView.getLayoutParams().width = columnWidth;
		zdeSortView.getLayoutParams().width = columnWidth;
		cjlSortView.getLayoutParams().width = columnWidth;
		cjeSortView.getLayoutParams().width = columnWidth;
		zgSortView.getLayoutParams().width = columnWidth;
		zdSortView.getLayoutParams().width = columnWidth;
		zhenfuSortView.getLayoutParams().width = columnWidth;
		zsSortView.getLayoutParams().width = columnWidth;
		hsSortView.getLayoutParams().width = columnWidth;
		lbSortView.getLayoutParams().width = columnWidth;
		wbSortView.getLayoutParams().width = columnWidth;
		sySortView.getLayoutParams().width = columnWidth;
		sjSortView.getLayoutParams().width = columnWidth;
		zszSortView.getLayoutParams().width = columnWidth;
		ltszSortView.getLayoutParams().width = columnWidth;
	}

	/**
	 * Inflates the menu layout into this view and caches every child. The id-to-field pairing must
	 * match ralrator_sort_menu_layout, or the casts can fail and other methods can dereference
	 * null fields.
	 */
	public final void bindViews(Context context) {
		// Saved before anything else, because initViews and onClick use this field later.
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Passing this as the root attaches the inflated children to this RelativeLayout, so the
		// findViewById calls below search them.
		inflater.inflate(R.layout.ralrator_sort_menu_layout, this);
		dividerView = findViewById(R.id.divider);
		cancelSortView = findViewById(R.id.cancel_sort);
		moreText = (TextView) findViewById(R.id.tvMore);
		editRalratorText = (TextView) findViewById(R.id.edit_ralrator_text);
		moreMinuteIcon = (ImageView) findViewById(R.id.more_minte);
		moreMinuteLayout = (LinearLayout) findViewById(R.id.layMoreMin);
		cancelSortImage = (ImageView) findViewById(R.id.cancel_sort_image);
		editRalratorImage = (ImageView) findViewById(R.id.edit_ralrator_image);
		editRalratorView = findViewById(R.id.edit_ralrator);
		listHeaderScrollView = (MyHorizontalScrollView) findViewById(R.id.list_header_scroll);
		leftArrowView = (ImageView) findViewById(R.id.left_iv);
		rightArrowView = (ImageView) findViewById(R.id.right_iv);

		zxSortView = findViewById(R.id.zx_sort);
		zfSortView = findViewById(R.id.zf_sort);
		zdeSortView = findViewById(R.id.zde_sort);
		cjlSortView = findViewById(R.id.cjl_sort);
		cjeSortView = findViewById(R.id.cje_sort);
		zgSortView = findViewById(R.id.zg_sort);
		zdSortView = findViewById(R.id.zd_sort);
		zhenfuSortView = findViewById(R.id.zhenfu_sort);
		zsSortView = findViewById(R.id.zs_sort);
		hsSortView = findViewById(R.id.hs_sort);
		lbSortView = findViewById(R.id.lb_sort);
		wbSortView = findViewById(R.id.wb_sort);
		sySortView = findViewById(R.id.sy_sort);
		sjSortView = findViewById(R.id.sj_sort);
		zszSortView = findViewById(R.id.zsz_sort);
		ltszSortView = findViewById(R.id.ltsz_sort);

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

		zxSortAsc = (ImageView) findViewById(R.id.zx_sort_asc);
		zfSortAsc = (ImageView) findViewById(R.id.zf_sort_asc);
		zdeSortAsc = (ImageView) findViewById(R.id.zde_sort_asc);
		cjlSortAsc = (ImageView) findViewById(R.id.cjl_sort_asc);
		cjeSortAsc = (ImageView) findViewById(R.id.cje_sort_asc);
		zgSortAsc = (ImageView) findViewById(R.id.zg_sort_asc);
		zdSortAsc = (ImageView) findViewById(R.id.zd_sort_asc);
		zhenfuSortAsc = (ImageView) findViewById(R.id.zhenfu_sort_asc);
		zsSortAsc = (ImageView) findViewById(R.id.zs_sort_asc);
		hsSortAsc = (ImageView) findViewById(R.id.hs_sort_asc);
		lbSortAsc = (ImageView) findViewById(R.id.lb_sort_asc);
		wbSortAsc = (ImageView) findViewById(R.id.wb_sort_asc);
		sySortAsc = (ImageView) findViewById(R.id.sy_sort_asc);
		sjSortAsc = (ImageView) findViewById(R.id.sj_sort_asc);
		zszSortAsc = (ImageView) findViewById(R.id.zsz_sort_asc);
		ltszSortAsc = (ImageView) findViewById(R.id.ltsz_sort_asc);

		zxSortDesc = (ImageView) findViewById(R.id.zx_sort_desc);
		zfSortDesc = (ImageView) findViewById(R.id.zf_sort_desc);
		zdeSortDesc = (ImageView) findViewById(R.id.zde_sort_desc);
		cjlSortDesc = (ImageView) findViewById(R.id.cjl_sort_desc);
		cjeSortDesc = (ImageView) findViewById(R.id.cje_sort_desc);
		zgSortDesc = (ImageView) findViewById(R.id.zg_sort_desc);
		zdSortDesc = (ImageView) findViewById(R.id.zd_sort_desc);
		zhenfuSortDesc = (ImageView) findViewById(R.id.zhenfu_sort_desc);
		zsSortDesc = (ImageView) findViewById(R.id.zs_sort_desc);
		hsSortDesc = (ImageView) findViewById(R.id.hs_sort_desc);
		lbSortDesc = (ImageView) findViewById(R.id.lb_sort_desc);
		wbSortDesc = (ImageView) findViewById(R.id.wb_sort_desc);
		sySortDesc = (ImageView) findViewById(R.id.sy_sort_desc);
		sjSortDesc = (ImageView) findViewById(R.id.sj_sort_desc);
		zszSortDesc = (ImageView) findViewById(R.id.zsz_sort_desc);
		ltszSortDesc = (ImageView) findViewById(R.id.ltsz_sort_desc);
	}

	/**
	 * Resets all sixteen ascending and descending images to the unpressed bitmaps.
	 * refreshSortState calls this before marking one pressed arrow, which clears the mark left by
	 * any earlier sort.
	 */
	public final void applyArrowBitmaps() {
		// asc
		zxSortAsc.setImageBitmap(ascArrowBitmap);
		zfSortAsc.setImageBitmap(ascArrowBitmap);
		zdeSortAsc.setImageBitmap(ascArrowBitmap);
		cjlSortAsc.setImageBitmap(ascArrowBitmap);
		cjeSortAsc.setImageBitmap(ascArrowBitmap);
		zgSortAsc.setImageBitmap(ascArrowBitmap);
		zdSortAsc.setImageBitmap(ascArrowBitmap);
		zhenfuSortAsc.setImageBitmap(ascArrowBitmap);
		zsSortAsc.setImageBitmap(ascArrowBitmap);
		hsSortAsc.setImageBitmap(ascArrowBitmap);
		lbSortAsc.setImageBitmap(ascArrowBitmap);
		wbSortAsc.setImageBitmap(ascArrowBitmap);
		sySortAsc.setImageBitmap(ascArrowBitmap);
		sjSortAsc.setImageBitmap(ascArrowBitmap);
		zszSortAsc.setImageBitmap(ascArrowBitmap);
		ltszSortAsc.setImageBitmap(ascArrowBitmap);
		// desc
		zxSortDesc.setImageBitmap(descArrowBitmap);
		zfSortDesc.setImageBitmap(descArrowBitmap);
		zdeSortDesc.setImageBitmap(descArrowBitmap);
		cjlSortDesc.setImageBitmap(descArrowBitmap);
		cjeSortDesc.setImageBitmap(descArrowBitmap);
		zgSortDesc.setImageBitmap(descArrowBitmap);
		zdSortDesc.setImageBitmap(descArrowBitmap);
		zhenfuSortDesc.setImageBitmap(descArrowBitmap);
		zsSortDesc.setImageBitmap(descArrowBitmap);
		hsSortDesc.setImageBitmap(descArrowBitmap);
		lbSortDesc.setImageBitmap(descArrowBitmap);
		wbSortDesc.setImageBitmap(descArrowBitmap);
		sySortDesc.setImageBitmap(descArrowBitmap);
		sjSortDesc.setImageBitmap(descArrowBitmap);
		zszSortDesc.setImageBitmap(descArrowBitmap);
		ltszSortDesc.setImageBitmap(descArrowBitmap);
	}

	/**
	 * Delegates to the three-argument constructor with no attributes.
	 */
	public RalraTorSortMenuLayout(Context context) {
		this(context, null);
	}

	/**
	 * Delegates with a default style of 0.
	 */
	public RalraTorSortMenuLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RalraTorSortMenuLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// Binding must come before initViews, because initViews uses every field that bindViews
		// fills.
		bindViews(context);
		initViews();
	}

	/**
	 * 设置排序txt或者图标的颜色，包括列的背景色分割线颜色
	 */

	public void applyTheme(LookFace lookFace) {
		if (lookFace == null)
			return;

		// Only WHITE and BLACK are handled. Any other LookFace falls to the default case and
		// leaves the header as it was.
		switch (lookFace) {
			case WHITE :
				if (dividerView != null) {
					dividerView.setBackgroundColor(getResources()
							.getColor(
									R.color.theme_white_market_list_head_divider));
					// Replacing this field is what makes later calls to refreshSortState use the
					// white theme's normal label color.
					blackStockNameColor = getResources().getColor(
							R.color.theme_white_stock_name);
					moreText.setTextColor(blackStockNameColor);
					editRalratorText.setTextColor(blackStockNameColor);
					// In the white theme the edit image is used untinted; in the black theme it is
					// tinted with that theme's label color.
					editRalratorImage.setImageDrawable(DrawableTint.getDefaultDrawable(context,
							R.drawable.ralrator_menu_edit_image));
					editRalratorView
							.setBackgroundResource(R.drawable.theme_white_gridview_selected_bg);
					cancelSortView
							.setBackgroundResource(R.drawable.theme_white_gridview_selected_bg);
					moreMinuteIcon.setImageResource(R.drawable.more_minte_white);
					// Recoloring every label also erases the highlight of the active column.
					// Calling refreshSortState next restores it for the current mode.
					setHeaderTextColor(blackStockNameColor);
					setHeaderButtonBg(R.drawable.theme_white_gridview_selected_bg);
					refreshSortState();
				}
				break;
			case BLACK :
				if (dividerView != null) {
					dividerView
							.setBackgroundResource(R.drawable.theme_black_gridview_divider_bg);
					// Switches the normal label color to the black theme's value for this and
					// every later redraw.
					blackStockNameColor = getResources().getColor(
							R.color.theme_black_stock_name);
					moreText.setTextColor(blackStockNameColor);
					editRalratorText.setTextColor(blackStockNameColor);
					// The edit image is tinted to match the black theme's label color.
					editRalratorImage.setImageDrawable(DrawableTint.getTintedDrawable(context,
							R.drawable.ralrator_menu_edit_image,
							blackStockNameColor));
					editRalratorView
							.setBackgroundResource(R.drawable.theme_black_gridview_selected_bg);
					cancelSortView
							.setBackgroundResource(R.drawable.theme_black_gridview_selected_bg);
					moreMinuteIcon.setImageResource(R.drawable.more_minte_black);
					// As in the white branch, all labels are recolored first and refreshSortState
					// then puts back the active column's highlight.
					setHeaderTextColor(blackStockNameColor);
					setHeaderButtonBg(R.drawable.theme_black_gridview_selected_bg);
					refreshSortState();
				}
				break;

			default :
				break;
		}

	}

	/**
	 * Repeats the width calculation from initViews, for callers that need new widths after the
	 * screen width changes. Example: 720 px with a 200 px left view gives 260 px per column.
	 */
	public void updateColumnWidths() {
		int screenWidth = ThemeManager.getInstance().getScreenWidth();
		if (screenWidth == 0) {
			WindowManager wm = ((WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE));
			screenWidth = wm.getDefaultDisplay().getWidth();
		}
		columnWidth = (screenWidth - getResources().getDimensionPixelOffset(
				R.dimen.home_view_self_list_left_view_width)) / 2;

		zxSortView.getLayoutParams().width = columnWidth;
		zfSortView.getLayoutParams().width = columnWidth;
		zdeSortView.getLayoutParams().width = columnWidth;
		cjlSortView.getLayoutParams().width = columnWidth;
		cjeSortView.getLayoutParams().width = columnWidth;
		zgSortView.getLayoutParams().width = columnWidth;
		zdSortView.getLayoutParams().width = columnWidth;
		zhenfuSortView.getLayoutParams().width = columnWidth;
		zsSortView.getLayoutParams().width = columnWidth;
		hsSortView.getLayoutParams().width = columnWidth;
		lbSortView.getLayoutParams().width = columnWidth;
		wbSortView.getLayoutParams().width = columnWidth;
		sySortView.getLayoutParams().width = columnWidth;
		sjSortView.getLayoutParams().width = columnWidth;
		zszSortView.getLayoutParams().width = columnWidth;
		ltszSortView.getLayoutParams().width = columnWidth;
	}

	/**
	 * 0 shows both arrows, 1 hides the left one and 2 hides the right one. Any other value leaves
	 * both arrows as they are, and no value hides both.
	 */
	public void setScrollArrowVisibility(int state) {
		if (state == 0) {
			leftArrowView.setVisibility(View.VISIBLE);
			rightArrowView.setVisibility(View.VISIBLE);
		} else if (state == 1) {
			leftArrowView.setVisibility(View.INVISIBLE);
			rightArrowView.setVisibility(View.VISIBLE);
		} else if (state == 2) {
			leftArrowView.setVisibility(View.VISIBLE);
			rightArrowView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Returns the edit container, so callers can position or observe it.
	 */
	public View getEditRalrator() {
		return editRalratorView;
	}

	/**
	 * Returns the scroll view that holds the column headers, for callers that track or drive its
	 * scrolling.
	 */
	public MyHorizontalScrollView getListHeaderScrollView() {
		return listHeaderScrollView;
	}

	/**
	 * Redraws the header from the mode returned by homeViewFragment.getSortMode(). It does nothing until
	 * setHomeViewFragment has been called with a non-null fragment.
	 */
	public void refreshSortState() {
		if (homeViewFragment == null) {
			return;
		}
		// Each of the 32 column cases does the same steps: hide edit, show cancel, reset every
		// arrow and label, then mark one arrow pressed and one label highlighted.
		switch (homeViewFragment.getSortMode()) {
			// No column is marked: cancel is hidden, and every arrow and label returns to its
			// normal look.
			case SORT_MODE_NONE :
				// With no sort active, the edit entry is shown unless BelsaVanManager reports the
				// capital group as selected.
				if (BelsaVanManager.getInstance().isCapitalGroupSelected()) {
					editRalratorView.setVisibility(View.GONE);
				} else {
					editRalratorView.setVisibility(View.VISIBLE);
				}
				cancelSortView.setVisibility(View.GONE);
				applyArrowBitmaps();
				setHeaderTextColor(blackStockNameColor);
				break;
			// The reset calls come before the marking. Without them, the column that was marked
			// before would stay pressed next to the new one.
			case SORT_MODE_ZX_ASC :
				editRalratorView.setVisibility(View.GONE);
				cancelSortView.setVisibility(View.VISIBLE);
				applyArrowBitmaps();
				setHeaderTextColor(blackStockNameColor);
				zxSortAsc.setImageBitmap(ascArrowPressedBitmap);
				zxSortText.setTextColor(whiteRalraTorLineColor);
				break;
			// Same steps as the case above, but the descending arrow is the one marked pressed.
			case SORT_MODE_ZX_DESC :
				editRalratorView.setVisibility(View.GONE);
				cancelSortView.setVisibility(View.VISIBLE);
				applyArrowBitmaps();
				setHeaderTextColor(blackStockNameColor);
				zxSortDesc.setImageBitmap(descArrowPressedBitmap);
				zxSortText.setTextColor(whiteRalraTorLineColor);
				break;
			case SORT_MODE_ZF_ASC :
				editRalratorView.setVisibility(View.GONE);
				cancelSortView.setVisibility(View.VISIBLE);
				applyArrowBitmaps();
				setHeaderTextColor(blackStockNameColor);
				zfSortAsc.setImageBitmap(ascArrowPressedBitmap);
				zfSortText.setTextColor(whiteRalraTorLineColor);
				break;
			case SORT_MODE_ZF_DESC :
				editRalratorView.setVisibility(View.GONE);
				cancelSortView.setVisibility(View.VISIBLE);
				applyArrowBitmaps();
				setHeaderTextColor(blackStockNameColor);
				zfSortDesc.setImageBitmap(descArrowPressedBitmap);
				zfSortText.setTextColor(whiteRalraTorLineColor);
				break;
			case SORT_MODE_ZDE_ASC :
				editRalratorView.setVisibility(View.GONE);
				cancelSortView.setVisibility(View.VISIBLE);
				applyArrowBitmaps();
				setHeaderTextColor(blackStockNameColor);
				zdeSortAsc.setImageBitmap(ascArrowPressedBitmap);
				zdeSortText.setTextColor(whiteRalraTorLineColor);
				break;
			case SORT_MODE_ZDE_DESC :
				editRalratorView.setVisibility(View.GONE);
				cancelSortView.setVisibility(View.VISIBLE);
				applyArrowBitmaps();
				setHeaderTextColor(blackStockNameColor);
				zdeSortDesc.setImageBitmap(descArrowPressedBitmap);
				zdeSortText.setTextColor(whiteRalraTorLineColor);
				break;
			case SORT_MODE_CJL_ASC :
				editRalratorView.setVisibility(View.GONE);
				cancelSortView.setVisibility(View.VISIBLE);
				applyArrowBitmaps();
				setHeaderTextColor(blackStockNameColor);
				cjlSortAsc.setImageBitmap(ascArrowPressedBitmap);
				cjlSortText.setTextColor(whiteRalraTorLineColor);
				break;
			case SORT_MODE_CJL_DESC :
				editRalratorView.setVisibility(View.GONE);
				cancelSortView.setVisibility(View.VISIBLE);
				applyArrowBitmaps();
				setHeaderTextColor(blackStockNameColor);
				cjlSortDesc.setImageBitmap(descArrowPressedBitmap);
				cjlSortText.setTextColor(whiteRalraTorLineColor);
				break;
			case SORT_MODE_CJE_ASC :
				editRalratorView.setVisibility(View.GONE);
				cancelSortView.setVisibility(View.VISIBLE);
				applyArrowBitmaps();
				setHeaderTextColor(blackStockNameColor);
				cjeSortAsc.setImageBitmap(ascArrowPressedBitmap);
				cjeSortText.setTextColor(whiteRalraTorLineColor);
				break;
			case SORT_MODE_CJE_DESC :
				editRalratorView.setVisibility(View.GONE);
				cancelSortView.setVisibility(View.VISIBLE);
				applyArrowBitmaps();
				setHeaderTextColor(blackStockNameColor);
				cjeSortDesc.setImageBitmap(descArrowPressedBitmap);
				cjeSortText.setTextColor(whiteRalraTorLineColor);
				break;
			case SORT_MODE_ZG_ASC :
				editRalratorView.setVisibility(View.GONE);
				cancelSortView.setVisibility(View.VISIBLE);
				applyArrowBitmaps();
				setHeaderTextColor(blackStockNameColor);
				zgSortAsc.setImageBitmap(ascArrowPressedBitmap);
				zgSortText.setTextColor(whiteRalraTorLineColor);
				break;
			case SORT_MODE_ZG_DESC :
				editRalratorView.setVisibility(View.GONE);
				cancelSortView.setVisibility(View.VISIBLE);
				applyArrowBitmaps();
				setHeaderTextColor(blackStockNameColor);
				zgSortDesc.setImageBitmap(descArrowPressedBitmap);
				zgSortText.setTextColor(whiteRalraTorLineColor);
				break;
			// Same pattern for the zd column; only the marked arrow and label differ.
			case SORT_MODE_ZD_ASC :
				editRalratorView.setVisibility(View.GONE);
				cancelSortView.setVisibility(View.VISIBLE);
				applyArrowBitmaps();
				setHeaderTextColor(blackStockNameColor);
				zdSortAsc.setImageBitmap(ascArrowPressedBitmap);
				zdSortText.setTextColor(whiteRalraTorLineColor);
				break;
			case SORT_MODE_ZD_DESC :
				editRalratorView.setVisibility(View.GONE);
				cancelSortView.setVisibility(View.VISIBLE);
				applyArrowBitmaps();
				setHeaderTextColor(blackStockNameColor);
				zdSortDesc.setImageBitmap(descArrowPressedBitmap);
				zdSortText.setTextColor(whiteRalraTorLineColor);
				break;
			case SORT_MODE_ZHENFU_ASC :
				editRalratorView.setVisibility(View.GONE);
				cancelSortView.setVisibility(View.VISIBLE);
				applyArrowBitmaps();
				setHeaderTextColor(blackStockNameColor);
				zhenfuSortAsc.setImageBitmap(ascArrowPressedBitmap);
				zhenfuSortText.setTextColor(whiteRalraTorLineColor);
				break;
			case SORT_MODE_ZHENFU_DESC :
				editRalratorView.setVisibility(View.GONE);
				cancelSortView.setVisibility(View.VISIBLE);
				applyArrowBitmaps();
				setHeaderTextColor(blackStockNameColor);
				zhenfuSortDesc.setImageBitmap(descArrowPressedBitmap);
				zhenfuSortText.setTextColor(whiteRalraTorLineColor);
				break;
			case SORT_MODE_ZS_ASC :
				editRalratorView.setVisibility(View.GONE);
				cancelSortView.setVisibility(View.VISIBLE);
				applyArrowBitmaps();
				setHeaderTextColor(blackStockNameColor);
				zsSortAsc.setImageBitmap(ascArrowPressedBitmap);
				zsSortText.setTextColor(whiteRalraTorLineColor);
				break;
			case SORT_MODE_ZS_DESC :
				editRalratorView.setVisibility(View.GONE);
				cancelSortView.setVisibility(View.VISIBLE);
				applyArrowBitmaps();
				setHeaderTextColor(blackStockNameColor);
				zsSortDesc.setImageBitmap(descArrowPressedBitmap);
				zsSortText.setTextColor(whiteRalraTorLineColor);
				break;
			case SORT_MODE_HS_ASC :
				editRalratorView.setVisibility(View.GONE);
				cancelSortView.setVisibility(View.VISIBLE);
				applyArrowBitmaps();
				setHeaderTextColor(blackStockNameColor);
				hsSortAsc.setImageBitmap(ascArrowPressedBitmap);
				hsSortText.setTextColor(whiteRalraTorLineColor);
				break;
			case SORT_MODE_HS_DESC :
				editRalratorView.setVisibility(View.GONE);
				cancelSortView.setVisibility(View.VISIBLE);
				applyArrowBitmaps();
				setHeaderTextColor(blackStockNameColor);
				hsSortDesc.setImageBitmap(descArrowPressedBitmap);
				hsSortText.setTextColor(whiteRalraTorLineColor);
				break;
			case SORT_MODE_LB_ASC :
				editRalratorView.setVisibility(View.GONE);
				cancelSortView.setVisibility(View.VISIBLE);
				applyArrowBitmaps();
				setHeaderTextColor(blackStockNameColor);
				lbSortAsc.setImageBitmap(ascArrowPressedBitmap);
				lbSortText.setTextColor(whiteRalraTorLineColor);
				break;
			case SORT_MODE_LB_DESC :
				editRalratorView.setVisibility(View.GONE);
				cancelSortView.setVisibility(View.VISIBLE);
				applyArrowBitmaps();
				setHeaderTextColor(blackStockNameColor);
				lbSortDesc.setImageBitmap(descArrowPressedBitmap);
				lbSortText.setTextColor(whiteRalraTorLineColor);
				break;
			case SORT_MODE_WB_ASC :
				editRalratorView.setVisibility(View.GONE);
				cancelSortView.setVisibility(View.VISIBLE);
				applyArrowBitmaps();
				setHeaderTextColor(blackStockNameColor);
				wbSortAsc.setImageBitmap(ascArrowPressedBitmap);
				wbSortText.setTextColor(whiteRalraTorLineColor);
				break;
			case SORT_MODE_WB_DESC :
				editRalratorView.setVisibility(View.GONE);
				cancelSortView.setVisibility(View.VISIBLE);
				applyArrowBitmaps();
				setHeaderTextColor(blackStockNameColor);
				wbSortDesc.setImageBitmap(descArrowPressedBitmap);
				wbSortText.setTextColor(whiteRalraTorLineColor);
				break;
			case SORT_MODE_SY_ASC :
				editRalratorView.setVisibility(View.GONE);
				cancelSortView.setVisibility(View.VISIBLE);
				applyArrowBitmaps();
				setHeaderTextColor(blackStockNameColor);
				sySortAsc.setImageBitmap(ascArrowPressedBitmap);
				sySortText.setTextColor(whiteRalraTorLineColor);
				break;
			case SORT_MODE_SY_DESC :
				editRalratorView.setVisibility(View.GONE);
				cancelSortView.setVisibility(View.VISIBLE);
				applyArrowBitmaps();
				setHeaderTextColor(blackStockNameColor);
				sySortDesc.setImageBitmap(descArrowPressedBitmap);
				sySortText.setTextColor(whiteRalraTorLineColor);
				break;
			case SORT_MODE_SJ_ASC :
				editRalratorView.setVisibility(View.GONE);
				cancelSortView.setVisibility(View.VISIBLE);
				applyArrowBitmaps();
				setHeaderTextColor(blackStockNameColor);
				sjSortAsc.setImageBitmap(ascArrowPressedBitmap);
				sjSortText.setTextColor(whiteRalraTorLineColor);
				break;
			case SORT_MODE_SJ_DESC :
				editRalratorView.setVisibility(View.GONE);
				cancelSortView.setVisibility(View.VISIBLE);
				applyArrowBitmaps();
				setHeaderTextColor(blackStockNameColor);
				sjSortDesc.setImageBitmap(descArrowPressedBitmap);
				sjSortText.setTextColor(whiteRalraTorLineColor);
				break;
			case SORT_MODE_ZSZ_ASC :
				editRalratorView.setVisibility(View.GONE);
				cancelSortView.setVisibility(View.VISIBLE);
				applyArrowBitmaps();
				setHeaderTextColor(blackStockNameColor);
				zszSortAsc.setImageBitmap(ascArrowPressedBitmap);
				zszSortText.setTextColor(whiteRalraTorLineColor);
				break;
			case SORT_MODE_ZSZ_DESC :
				editRalratorView.setVisibility(View.GONE);
				cancelSortView.setVisibility(View.VISIBLE);
				applyArrowBitmaps();
				setHeaderTextColor(blackStockNameColor);
				zszSortDesc.setImageBitmap(descArrowPressedBitmap);
				zszSortText.setTextColor(whiteRalraTorLineColor);
				break;
			// The last column. Like every other case, the mark is drawn only after the full reset.
			case SORT_MODE_LTSZ_ASC :
				editRalratorView.setVisibility(View.GONE);
				cancelSortView.setVisibility(View.VISIBLE);
				applyArrowBitmaps();
				setHeaderTextColor(blackStockNameColor);
				ltszSortAsc.setImageBitmap(ascArrowPressedBitmap);
				ltszSortText.setTextColor(whiteRalraTorLineColor);
				break;
			case SORT_MODE_LTSZ_DESC :
				editRalratorView.setVisibility(View.GONE);
				cancelSortView.setVisibility(View.VISIBLE);
				applyArrowBitmaps();
				setHeaderTextColor(blackStockNameColor);
				ltszSortDesc.setImageBitmap(descArrowPressedBitmap);
				ltszSortText.setTextColor(whiteRalraTorLineColor);
				break;
			// A mode with no case here leaves edit, cancel, the arrows and the labels exactly as
			// they were.
			default :
				break;
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public void onClick(View v) {
		// Because the fragment is checked here, the edit and more-minute buttons also do nothing
		// until setHomeViewFragment has supplied a fragment.
		if (v == null || homeViewFragment == null) {
			return;
		}
		// The mode is read once, before the id branches, so each branch decides from the state
		// that existed before this click.
		ElderOptionViewAdapter.SortMode sortMode = homeViewFragment.getSortMode();

		// resource ids are not compile-time constants here, so no switch
		int id = v.getId();
		// Each column follows the same three-step cycle. From any mode that is not this column's,
		// the next mode is DESC; DESC becomes ASC; ASC becomes NONE. Example: with ZF_ASC active,
		// tapping zx gives ZX_DESC, a second tap gives ZX_ASC, and a third gives NONE.
		if (id == R.id.zx_sort) {
			if (sortMode == ElderOptionViewAdapter.SortMode.SORT_MODE_ZX_DESC) {
				homeViewFragment
						.setSortMode(ElderOptionViewAdapter.SortMode.SORT_MODE_ZX_ASC);
			} else if (sortMode == ElderOptionViewAdapter.SortMode.SORT_MODE_ZX_ASC) {
				homeViewFragment
						.setSortMode(ElderOptionViewAdapter.SortMode.SORT_MODE_NONE);
			} else {
				homeViewFragment
						.setSortMode(ElderOptionViewAdapter.SortMode.SORT_MODE_ZX_DESC);
			}
			// The header is redrawn after homeViewFragment.show(), so it reflects the mode that
			// was just passed to setSortMode.
			homeViewFragment.show();
			refreshSortState();
		} else if (id == R.id.zf_sort) {
			if (sortMode == ElderOptionViewAdapter.SortMode.SORT_MODE_ZF_DESC) {
				homeViewFragment
						.setSortMode(ElderOptionViewAdapter.SortMode.SORT_MODE_ZF_ASC);
			} else if (sortMode == ElderOptionViewAdapter.SortMode.SORT_MODE_ZF_ASC) {
				homeViewFragment
						.setSortMode(ElderOptionViewAdapter.SortMode.SORT_MODE_NONE);
			} else {
				homeViewFragment
						.setSortMode(ElderOptionViewAdapter.SortMode.SORT_MODE_ZF_DESC);
			}
			homeViewFragment.show();
			refreshSortState();
		} else if (id == R.id.zde_sort) {
			if (sortMode == ElderOptionViewAdapter.SortMode.SORT_MODE_ZDE_DESC) {
				homeViewFragment
						.setSortMode(ElderOptionViewAdapter.SortMode.SORT_MODE_ZDE_ASC);
			} else if (sortMode == ElderOptionViewAdapter.SortMode.SORT_MODE_ZDE_ASC) {
				homeViewFragment
						.setSortMode(ElderOptionViewAdapter.SortMode.SORT_MODE_NONE);
			} else {
				homeViewFragment
						.setSortMode(ElderOptionViewAdapter.SortMode.SORT_MODE_ZDE_DESC);
			}
			homeViewFragment.show();
			refreshSortState();
		} else if (id == R.id.cjl_sort) {
			if (sortMode == ElderOptionViewAdapter.SortMode.SORT_MODE_CJL_DESC) {
				homeViewFragment
						.setSortMode(ElderOptionViewAdapter.SortMode.SORT_MODE_CJL_ASC);
			} else if (sortMode == ElderOptionViewAdapter.SortMode.SORT_MODE_CJL_ASC) {
				homeViewFragment
						.setSortMode(ElderOptionViewAdapter.SortMode.SORT_MODE_NONE);
			} else {
				homeViewFragment
						.setSortMode(ElderOptionViewAdapter.SortMode.SORT_MODE_CJL_DESC);
			}
			homeViewFragment.show();
			refreshSortState();
		} else if (id == R.id.cje_sort) {
			if (sortMode == ElderOptionViewAdapter.SortMode.SORT_MODE_CJE_DESC) {
				homeViewFragment
						.setSortMode(ElderOptionViewAdapter.SortMode.SORT_MODE_CJE_ASC);
			} else if (sortMode == ElderOptionViewAdapter.SortMode.SORT_MODE_CJE_ASC) {
				homeViewFragment
						.setSortMode(ElderOptionViewAdapter.SortMode.SORT_MODE_NONE);
			} else {
				homeViewFragment
						.setSortMode(ElderOptionViewAdapter.SortMode.SORT_MODE_CJE_DESC);
			}
			homeViewFragment.show();
			refreshSortState();
		} else if (id == R.id.zg_sort) {
			if (sortMode == ElderOptionViewAdapter.SortMode.SORT_MODE_ZG_DESC) {
				homeViewFragment
						.setSortMode(ElderOptionViewAdapter.SortMode.SORT_MODE_ZG_ASC);
			} else if (sortMode == ElderOptionViewAdapter.SortMode.SORT_MODE_ZG_ASC) {
				homeViewFragment
						.setSortMode(ElderOptionViewAdapter.SortMode.SORT_MODE_NONE);
			} else {
				homeViewFragment
						.setSortMode(ElderOptionViewAdapter.SortMode.SORT_MODE_ZG_DESC);
			}
			homeViewFragment.show();
			refreshSortState();
		} else if (id == R.id.zd_sort) {
			if (sortMode == ElderOptionViewAdapter.SortMode.SORT_MODE_ZD_DESC) {
				homeViewFragment
						.setSortMode(ElderOptionViewAdapter.SortMode.SORT_MODE_ZD_ASC);
			} else if (sortMode == ElderOptionViewAdapter.SortMode.SORT_MODE_ZD_ASC) {
				homeViewFragment
						.setSortMode(ElderOptionViewAdapter.SortMode.SORT_MODE_NONE);
			} else {
				homeViewFragment
						.setSortMode(ElderOptionViewAdapter.SortMode.SORT_MODE_ZD_DESC);
			}
			homeViewFragment.show();
			refreshSortState();
		} else if (id == R.id.zhenfu_sort) {
			if (sortMode == ElderOptionViewAdapter.SortMode.SORT_MODE_ZHENFU_DESC) {
				homeViewFragment
						.setSortMode(ElderOptionViewAdapter.SortMode.SORT_MODE_ZHENFU_ASC);
			} else if (sortMode == ElderOptionViewAdapter.SortMode.SORT_MODE_ZHENFU_ASC) {
				homeViewFragment
						.setSortMode(ElderOptionViewAdapter.SortMode.SORT_MODE_NONE);
			} else {
				homeViewFragment
						.setSortMode(ElderOptionViewAdapter.SortMode.SORT_MODE_ZHENFU_DESC);
			}
			homeViewFragment.show();
			refreshSortState();
		} else if (id == R.id.zs_sort) {
			if (sortMode == ElderOptionViewAdapter.SortMode.SORT_MODE_ZS_DESC) {
				homeViewFragment
						.setSortMode(ElderOptionViewAdapter.SortMode.SORT_MODE_ZS_ASC);
			} else if (sortMode == ElderOptionViewAdapter.SortMode.SORT_MODE_ZS_ASC) {
				homeViewFragment
						.setSortMode(ElderOptionViewAdapter.SortMode.SORT_MODE_NONE);
			} else {
				homeViewFragment
						.setSortMode(ElderOptionViewAdapter.SortMode.SORT_MODE_ZS_DESC);
			}
			homeViewFragment.show();
			refreshSortState();
		} else if (id == R.id.hs_sort) {
			if (sortMode == ElderOptionViewAdapter.SortMode.SORT_MODE_HS_DESC) {
				homeViewFragment
						.setSortMode(ElderOptionViewAdapter.SortMode.SORT_MODE_HS_ASC);
			} else if (sortMode == ElderOptionViewAdapter.SortMode.SORT_MODE_HS_ASC) {
				homeViewFragment
						.setSortMode(ElderOptionViewAdapter.SortMode.SORT_MODE_NONE);
			} else {
				homeViewFragment
						.setSortMode(ElderOptionViewAdapter.SortMode.SORT_MODE_HS_DESC);
			}
			homeViewFragment.show();
			refreshSortState();
		} else if (id == R.id.lb_sort) {
			if (sortMode == ElderOptionViewAdapter.SortMode.SORT_MODE_LB_DESC) {
				homeViewFragment
						.setSortMode(ElderOptionViewAdapter.SortMode.SORT_MODE_LB_ASC);
			} else if (sortMode == ElderOptionViewAdapter.SortMode.SORT_MODE_LB_ASC) {
				homeViewFragment
						.setSortMode(ElderOptionViewAdapter.SortMode.SORT_MODE_NONE);
			} else {
				homeViewFragment
						.setSortMode(ElderOptionViewAdapter.SortMode.SORT_MODE_LB_DESC);
			}
			homeViewFragment.show();
			refreshSortState();
		} else if (id == R.id.wb_sort) {
			if (sortMode == ElderOptionViewAdapter.SortMode.SORT_MODE_WB_DESC) {
				homeViewFragment
						.setSortMode(ElderOptionViewAdapter.SortMode.SORT_MODE_WB_ASC);
			} else if (sortMode == ElderOptionViewAdapter.SortMode.SORT_MODE_WB_ASC) {
				homeViewFragment
						.setSortMode(ElderOptionViewAdapter.SortMode.SORT_MODE_NONE);
			} else {
				homeViewFragment
						.setSortMode(ElderOptionViewAdapter.SortMode.SORT_MODE_WB_DESC);
			}
			homeViewFragment.show();
			refreshSortState();
		} else if (id == R.id.sy_sort) {
			if (sortMode == ElderOptionViewAdapter.SortMode.SORT_MODE_SY_DESC) {
				homeViewFragment
						.setSortMode(ElderOptionViewAdapter.SortMode.SORT_MODE_SY_ASC);
			} else if (sortMode == ElderOptionViewAdapter.SortMode.SORT_MODE_SY_ASC) {
				homeViewFragment
						.setSortMode(ElderOptionViewAdapter.SortMode.SORT_MODE_NONE);
			} else {
				homeViewFragment
						.setSortMode(ElderOptionViewAdapter.SortMode.SORT_MODE_SY_DESC);
			}
			homeViewFragment.show();
			refreshSortState();
		} else if (id == R.id.sj_sort) {
			if (sortMode == ElderOptionViewAdapter.SortMode.SORT_MODE_SJ_DESC) {
				homeViewFragment
						.setSortMode(ElderOptionViewAdapter.SortMode.SORT_MODE_SJ_ASC);
			} else if (sortMode == ElderOptionViewAdapter.SortMode.SORT_MODE_SJ_ASC) {
				homeViewFragment
						.setSortMode(ElderOptionViewAdapter.SortMode.SORT_MODE_NONE);
			} else {
				homeViewFragment
						.setSortMode(ElderOptionViewAdapter.SortMode.SORT_MODE_SJ_DESC);
			}
			homeViewFragment.show();
			refreshSortState();
		} else if (id == R.id.zsz_sort) {
			if (sortMode == ElderOptionViewAdapter.SortMode.SORT_MODE_ZSZ_DESC) {
				homeViewFragment
						.setSortMode(ElderOptionViewAdapter.SortMode.SORT_MODE_ZSZ_ASC);
			} else if (sortMode == ElderOptionViewAdapter.SortMode.SORT_MODE_ZSZ_ASC) {
				homeViewFragment
						.setSortMode(ElderOptionViewAdapter.SortMode.SORT_MODE_NONE);
			} else {
				homeViewFragment
						.setSortMode(ElderOptionViewAdapter.SortMode.SORT_MODE_ZSZ_DESC);
			}
			homeViewFragment.show();
			refreshSortState();
		} else if (id == R.id.ltsz_sort) {
			if (sortMode == ElderOptionViewAdapter.SortMode.SORT_MODE_LTSZ_DESC) {
				homeViewFragment
						.setSortMode(ElderOptionViewAdapter.SortMode.SORT_MODE_LTSZ_ASC);
			} else if (sortMode == ElderOptionViewAdapter.SortMode.SORT_MODE_LTSZ_ASC) {
				homeViewFragment
						.setSortMode(ElderOptionViewAdapter.SortMode.SORT_MODE_NONE);
			} else {
				homeViewFragment
						.setSortMode(ElderOptionViewAdapter.SortMode.SORT_MODE_LTSZ_DESC);
			}
			homeViewFragment.show();
			refreshSortState();
		} else if (id == R.id.cancel_sort) {
			homeViewFragment.setSortMode(ElderOptionViewAdapter.SortMode.SORT_MODE_NONE);
			homeViewFragment.show();
			refreshSortState();
		} else if (id == R.id.edit_ralrator) {
			Functions.recordUserAction("", 1177);
			DzhApplication.getInstance().notifyEvent(3004);
			context.startActivity(new Intent(context,
					OptionStockEditActivity.class));
		} else if (id == R.id.layMoreMin) {
			Functions.recordUserAction("", 20381);
			Intent intent = new Intent(context,
					RalraTorMoreMinuteActivity.class);
			context.startActivity(intent);
		}
	}

	/**
	 * Applies one background resource to all sixteen column containers. It is called only from
	 * applyTheme.
	 */
	private void setHeaderButtonBg(int id) {
		zxSortView.setBackgroundResource(id);
		zfSortView.setBackgroundResource(id);
		zdeSortView.setBackgroundResource(id);
		cjlSortView.setBackgroundResource(id);
		cjeSortView.setBackgroundResource(id);
		zgSortView.setBackgroundResource(id);
		zdSortView.setBackgroundResource(id);
		zhenfuSortView.setBackgroundResource(id);

		zsSortView.setBackgroundResource(id);
		hsSortView.setBackgroundResource(id);
		lbSortView.setBackgroundResource(id);
		wbSortView.setBackgroundResource(id);
		sySortView.setBackgroundResource(id);
		sjSortView.setBackgroundResource(id);
		zszSortView.setBackgroundResource(id);
		ltszSortView.setBackgroundResource(id);
	}

	/**
	 * Recolors all sixteen labels. Callers that keep a highlight color the active label again
	 * after this call.
	 */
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
	 * A public way to clear the sort, with the same effect as tapping cancel. It does nothing when
	 * no fragment is set.
	 */
	public void resetSort() {
		if (homeViewFragment != null) {
			homeViewFragment.setSortMode(ElderOptionViewAdapter.SortMode.SORT_MODE_NONE);
			homeViewFragment.show();
			refreshSortState();
		}

	}
	/**
	 * Only stores the fragment and does not redraw. Call refreshSortState or applyTheme afterwards
	 * to show the fragment's current mode.
	 */
	public void setHomeViewFragment(ElderStockOptionFragment homeViewFragment) {
		this.homeViewFragment = homeViewFragment;
	}
}
