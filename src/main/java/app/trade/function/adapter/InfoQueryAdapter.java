/*
 * Turns the rows of a trade query response into expandable list rows, each with a name, a code, a
 * date or button area, a grid of label/value cells and an optional detail area. loadResponse turns
 * each response row into a RequestParams whose headers map field names to values and writes those
 * items into the list from a given position. getView inflates each row's cells once per recycled
 * view, chooses which fields fill the name and code, and then calls bindRowViews and expandDetail.
 * The mode field is shared by all three methods and picks per-screen behaviour. setColumns must
 * run before the first getView, because the cell arrays are sized from labels when a row is first
 * inflated. Taps on the detail area reach showDetailPopup through the FunctionClickListener
 * callbacks, and a tap on the title can end the activity with a result.
 */
package app.trade.function.adapter;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.CustomTextView;
import com.android.dazhihui.ui.widget.SelfPopwindow;
import com.android.dazhihui.util.Functions;

import app.trade.function.callback.FunctionClickListener;
import app.trade.protocol.NameValueStack;
import app.trade.protocol.RequestParams;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.util.CommissionPopup;
import app.util.FeatureSwitches;
import app.util.ResponseChecks;
import app.common.DensityUtil2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The adapter is also its own default FunctionClickListener, set in the constructor, so taps on
 * the detail view's clickable ids come back to onFunctionAction and open the detail popup.
 */
public class InfoQueryAdapter extends BaseAdapter implements FunctionClickListener{

	/**
	 * Each new row view gets one instance, kept as a tag on that view. getView rewrites position
	 * and holder on every bind, so the listener toggles the item the view now shows and not the
	 * one it was first made for.
	 */
	public class ExpandToggleListener implements OnClickListener {

		public int position;
		public ViewHolder holder;

		@Override
		public void onClick(View view) {
			if (!expandEnabled) {
				return;
			}
			// The open state lives in the item's cache flag rather than in the view. getView reads
			// that flag back, so a recycled view shows the state of the item it is bound to.
			if (items.get(position).isCacheEnabled()) {
				holder.goneLayout.setVisibility(View.GONE);
				holder.contentFrame.setVisibility(View.GONE);
				holder.arrowImage.setText("展开");
				items.get(position).setCacheEnabled(false);
			} else {
				holder.goneLayout.setVisibility(View.VISIBLE);
				holder.contentFrame.setVisibility(View.VISIBLE);
				holder.arrowImage.setText("收起");
				items.get(position).setCacheEnabled(true);
			}
		}

	}

	/**
	 * Caches the child views of one inflated row. labelViews and sourceViews hold one label/value
	 * pair per column and are sized from labels when the row is first inflated.
	 */
	public static class ViewHolder {
		public LinearLayout titleLayout;
		public TextView nameText;
		public TextView codeText;
		public TextView actionImage;
		public TextView dateText;
		public LinearLayout showLayout;
		public LinearLayout showLayout1;
		public LinearLayout showLayout2;
		public LinearLayout goneLayout;
		public LinearLayout goneLayout1;
		public LinearLayout goneLayout2;
		public FrameLayout contentFrame;
		public TextView arrowImage;
		public TextView[] labelViews;
		public TextView[] sourceViews;
	}

	/**
	 * When showIcon is on, bindRowViews matches item.getUrl() against these values to show the buy
	 * icon, and against sellType to show the sell icon. The constructor wraps both arrays as lists
	 * so they can use contains.
	 */
	public final String[] buyType = { "0", "37", "38", "39", "40", "52",
			"53", "54", "55", "56", "57", "64", "66", "68", "81", "83", "85",
			"87", "89", "91", "93", "95", "97" };

	public final String[] sellType = { "1", "58", "59", "60", "61", "62",
			"63", "65", "67", "69", "82", "84", "86", "88", "90", "92", "94",
			"96", "98" };

	/**
	 * Text of the row button in mode 15.
	 */
	public String buyText;

	public ItemDetailListener detailClickListener;
	public ItemActionListener actionClickListener;

	public List<String> buyTypeList;
	public List<String> sellTypeList;

	/**
	 * Drawable for the row's action view; a value of 0 or below, such as the -1 default, hides
	 * that view. A positive value also replaces the cancel background in modes 3, 5, 11 and 13.
	 */
	public int iconResId2 = -1;

	public BaseActivity activity;
	public LayoutInflater inflater;
	public Resources resources;// 资源
	public int layoutId;
	/**
	 * Chooses, per screen, which date or button the row shows, which fields fill the name and
	 * code, whether a title tap returns a result, and whether loadResponse copies field 1065.
	 */
	public int mode = 0;
	/**
	 * Rows in display order; loadResponse overwrites or appends them and getView reads them by
	 * position.
	 */
	public ArrayList<RequestParams> items = new ArrayList<RequestParams>();
	/**
	 * Optional date-view text per position, used when the extra-field rule in bindRowViews does
	 * not apply.
	 */
	public ArrayList<String> extraTexts = new ArrayList<String>();
	public FunctionClickListener listener;
	/**
	 * Layout inflated into each row's detail frame; 0 skips the detail entirely.
	 */
	public int expandLayoutId = 0;
	/**
	 * Orders items by title parsed as a double, largest first: compare(5, 3) returns 3 - 5 = -2.
	 * The difference is cast to int, so titles 5.2 and 5.7 give (int) -0.5 = 0. An item with a
	 * null or empty title as lhs returns -1, so it sorts ahead.
	 */
	public Comparator<RequestParams> valueComparator = new Comparator<RequestParams>() {

		@Override
		public int compare(RequestParams lhs, RequestParams rhs) {
			if (lhs != null && !TextUtils.isEmpty(lhs.getTitle())) {
				if (rhs != null && !TextUtils.isEmpty(rhs.getTitle())) {
					return (int) (Double.valueOf(rhs.getTitle()) - Double
							.valueOf(lhs.getTitle()));
				}
				return 1;
			}
			return -1;
		}
	};
	/**
	 * Same ordering as valueComparator.
	 */
	public Comparator<RequestParams> valueComparator2 = new Comparator<RequestParams>() {

		@Override
		public int compare(RequestParams lhs, RequestParams rhs) {
			if (lhs != null && !TextUtils.isEmpty(lhs.getTitle())) {
				if (rhs != null && !TextUtils.isEmpty(rhs.getTitle())) {
					return (int) (Double.valueOf(rhs.getTitle()) - Double
							.valueOf(lhs.getTitle()));
				}
				return 1;
			}
			return -1;
		}
	};
	/**
	 * loadResponse sets this to the column index of field 1065 in modes 1, 3 and 11.
	 */
	public int iconResId;
	/**
	 * Value cells of the detail popup, one per popLabels entry. They are created with the popup
	 * and refilled on each show.
	 */
	public CustomTextView[] popValueViews;
	/**
	 * Per-position text colors for the date view, used when showRowColor is on; the first entry of
	 * a row in colors takes precedence over rowColors.
	 */
	public Vector<Integer> rowColors;
	public int[][] colors;

	// 单元格显示控制项
	public String[] labels;
	/**
	 * Field names matched to labels index by index; cell i shows labels[i] with the item's value
	 * for keys[i].
	 */
	public String[] keys;

	// 详情框控制项
	public String[] popLabels;
	/**
	 * setColumns points these at the same arrays as labels and keys.
	 */
	public String[] popKeys;

	/**
	 * Built on the first showDetailPopup and reused afterwards; its rows are fixed at
	 * popLabels.length from that first build.
	 */
	public SelfPopwindow popWindow;

	/**
	 * Header field whose value bindRowViews shows in the date view when showRightMargin is on.
	 */
	public String extraField;
	public boolean showIcon;

	/**
	 * Receives taps on the children of the extra title view in mode 16.
	 */
	public ItemButtonListener itemClickListener;
	/**
	 * 选项点击监听
	 */
	public ExpandToggleListener expandListener;

	/**
	 * Header field whose value a title tap returns to the activity as the extra "code"; null turns
	 * that tap off.
	 */
	public String keyField;
	public boolean showRowColor;
	/**
	 * Ordered candidate (primary, secondary) field pairs for the name and code text; when it is
	 * null, getView chooses the pair by mode.
	 */
	public NameValueStack columnConfig;
	public int textColor;
	/**
	 * Per-row overrides indexed by response row; loadResponse applies them for one successful load
	 * and then drops them.
	 */
	public ArrayList<Map<String, String>> extraRows;
	/**
	 * Ids inside the detail layout that get a click handler; expandDetail uses findViewById's
	 * result directly, so each id must exist in that layout.
	 */
	public int[] clickViewIds;
	public boolean showRightMargin;

	public void setTextColor2(int textColor) {
		this.textColor = textColor;
	}

	/** Rows open their hidden cells on a tap only while this is on. */
	public boolean expandEnabled = true;
	/** How many cells a row shows before its hidden area. */
	public int visibleColumnCount = 4;
	/** The field a row's date text shows first, in modes 0 and 2 (else 1045, 1038, 3126). */
	public String statusField;

	public void setExpandEnabled(boolean enabled) {
		this.expandEnabled = enabled;
	}

	public void setVisibleColumnCount(int count) {
		this.visibleColumnCount = count;
	}

	public void setStatusField(String field) {
		this.statusField = field;
	}

	/**
	 * Writes iconResId2, the field bindRowViews reads; iconResId is a separate field that
	 * loadResponse writes.
	 */
	public void setIconResId(int iconResId) {
		this.iconResId2 = iconResId;
	}

	/**
	 * Called when a row's action view is tapped, with the popup labels and keys.
	 */
	public interface ItemActionListener {
		/**
		 * 回调
		 * @param item
		 * @param labels
		 * @param keys
		 */
		void onActionClick(RequestParams item, String[] labels, String[] keys);
	}

	/**
	 * Called when a row's date view is tapped, with the popup labels and keys.
	 */
	public interface ItemDetailListener {
		/**
		 * 回调
		 * @param item
		 * @param labels
		 * @param keys
		 */
		void onDetailClick(RequestParams item, String[] labels, String[] keys);
	}

	/**
	 * Called for taps on the mode 16 title children, with the cell labels and keys.
	 */
	public interface ItemButtonListener {
		/**
		 * 点击
		 * @param view
		 * @param item
		 * @param labels
		 * @param keys
		 */
		void onButtonClick(View view, RequestParams item, String[] labels, String[] keys);
	}

	public void setActionListener(ItemActionListener listener) {
		this.actionClickListener = listener;
	}

	public void setExtraField(String field) {
		this.extraField = field;
	}

	/**
	 * 查看详情回调
	 * @param listener
	 */
	public void setDetailListener(ItemDetailListener listener) {
		this.detailClickListener = listener;
	}

	/**
	 * @param text
	 */
	public void setBuyText(String text) {
		this.buyText = text;
	}

	/**
	 * 是否显示图标
	 * @param show
	 */
	public void setShowIcon(boolean show) {
		this.showIcon = show;
	}

	/**
	 * @param config
	 */
	public void setColumnConfig(NameValueStack config) {
		this.columnConfig = config;
	}

	/**
	 * 显示行的颜色
	 * @param show
	 */
	public void setShowRowColor(boolean show) {
		this.showRowColor = show;
	}

	/**
	 * 右间隔
	 * @param show
	 */
	public void setShowRightMargin(boolean show) {
		this.showRightMargin = show;
	}

	/**
	 * The new mode takes effect on the next bind. The extra mode 16 title view is added only when
	 * a row view is first inflated, so set mode before the list first draws.
	 */
	public void setMode(final int mode) {
		this.mode = mode;

	}

	public void setItemClickListener(ItemButtonListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * By default the detail area is item_detail, with tv_detail as its only clickable view and
	 * this adapter as the listener, so a tap there opens the detail popup.
	 */
	public InfoQueryAdapter(final BaseActivity activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.resources = activity.getResources();
		this.mode = 0;
		buyTypeList = Arrays.asList(buyType);
		sellTypeList = Arrays.asList(sellType);
		this.setExpandConfig(R.layout.item_detail, this, R.id.tv_detail);

	}

	/**
	 * getView adds this layout to the title area in mode 16 when a row view is first inflated.
	 */
	public void setLayoutId(final int layoutId) {
		this.layoutId = layoutId;
	}

	public int getLayoutId() {
		return layoutId;
	}

	public ArrayList<String> getExtraTexts() {
		return extraTexts;
	}

	public void setColors(int[][] colors) {
		this.colors = colors;
	}

	/**
	 * Unlike setColors, this refreshes the list at once.
	 */
	public void setRowColors(Vector<Integer> rowColors) {
		this.rowColors = rowColors;
		this.notifyDataSetChanged();
	}

	/**
	 * The cells and the popup share the same arrays. getView reads keys by label index, so both
	 * arrays need the same length.
	 */
	public void setColumns(final String[] labels, final String[] keys) {
		popLabels = labels;
		popKeys = keys;
		this.labels = labels;
		this.keys = keys;
	}

	/**
	 * 设置详情
	 * @param viewIds
	 */
	public void setExpandConfig(final int layoutId,
			final FunctionClickListener listener, final int... viewIds) {
		// Replaces the constructor's default. A different listener takes over taps on the detail
		// view, and the popup then opens only if that listener calls showDetailPopup.
		expandLayoutId = layoutId;
		this.listener = listener;
		clickViewIds = viewIds;
	}

	/**
	 * Set this just before the loadResponse call it is meant for, since that call clears it.
	 */
	public void setExtraRows(final ArrayList<Map<String, String>> list) {
		this.extraRows = list;
	}

	public void setKeyField(final String key) {
		this.keyField = key;
	}

	/**
	 * Fills one row's date or button view, the icon beside the name and the action view, and wires
	 * the date and action taps to their listeners. getView calls it once the holder is ready. Most
	 * branches set only the properties they need, so other properties stay as a recycled view last
	 * had them.
	 */
	public final void bindRowViews(final int position, final ViewHolder holder,
			final RequestParams item) {
		// When showRightMargin is set and the row has a value of the screen's extra field (an
		// order's time, a holding's profit; the title keeps 1026, the direction), that value takes
		// precedence over every mode-specific date or button. In mode 1, its sign also chooses a
		// profit, loss or fair icon for that row only.
		String extraValue = extraField == null ? null : item.getHeaders().get(extraField);
		int rowIconResId = iconResId2;
		if(showRightMargin && !TextUtils.isEmpty(extraValue)){
			if (this.mode == 1) {
				// Example: an extra value of 12.5 gives the profit icon with 盈, -3 gives loss with
				// 亏, and 0 gives fair with 平.
				if (Functions.toFloat(extraValue) > 0) {
					rowIconResId = R.drawable.profit;
					holder.actionImage.setText("盈");
				} else if (Functions.toFloat(extraValue) < 0) {
					rowIconResId = R.drawable.loss;
					holder.actionImage.setText("亏");
				} else {
					rowIconResId = R.drawable.fair;
					holder.actionImage.setText("平");
				}
				LinearLayout.LayoutParams layutparams = (LinearLayout.LayoutParams) holder.actionImage
						.getLayoutParams();
				layutparams.rightMargin = 5;
			}

			holder.dateText.setBackgroundColor(Color.WHITE);
			holder.dateText.setVisibility(View.VISIBLE);
			holder.dateText.setText(extraValue);
			// A textColor of 0 is treated as unset and leaves the current color.
			if(textColor != 0){
				holder.dateText.setTextColor(textColor);
			}
		}
		else if (extraTexts.size() > 0 && extraTexts.size() > position
				&& !TextUtils.isEmpty(extraTexts.get(position))) {
			// Reached only when the extra-field rule does not apply. The size check lets
			// extraTexts be shorter than items. Unlike the branch above, this sets textColor even
			// when it is 0.
			holder.dateText.setBackgroundColor(Color.WHITE);
			holder.dateText.setVisibility(View.VISIBLE);
			holder.dateText.setTextColor(textColor);
			holder.dateText.setText(extraTexts.get(position));
		} else if (mode == 3
				|| mode == 5
				|| mode == 11
				|| mode == 13) {
			// A positive iconResId2 replaces the fund_chedan background and blanks the text, so
			// only the icon shows.
			if (iconResId2 > 0) {
				holder.dateText.setBackgroundResource(iconResId2);
			} else {
				holder.dateText.setBackgroundResource(R.drawable.fund_chedan);
			}
			holder.dateText.setVisibility(View.VISIBLE);
			holder.dateText.setText(iconResId2 > 0 ? "" : "撤单");
		} else if (mode == 8) {
			// The first non-empty field of 1045, 1038 and 3126 is shown through formatDate; if all
			// three are empty, the view is hidden.
			holder.dateText.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(item.getHeaders().get("1045"))) {
				holder.dateText
						.setText(formatDate(item.getHeaders().get("1045")));
			} else if (!TextUtils.isEmpty(item.getHeaders().get("1038"))) {
				holder.dateText
						.setText(formatDate(item.getHeaders().get("1038")));
			} else if (!TextUtils.isEmpty(item.getHeaders().get("3126"))) {
				holder.dateText
						.setText(formatDate(item.getHeaders().get("3126")));
			} else {
				holder.dateText.setVisibility(View.GONE);
			}
		} else if (mode == 0
				|| mode == 2) {
			// The same chain as mode 8, with statusField tried first when it is set.
			holder.dateText.setVisibility(View.VISIBLE);
			if (statusField != null && !TextUtils.isEmpty(item.getHeaders().get(statusField))) {
				holder.dateText.setText(formatDate(item.getHeaders().get(statusField)));
			} else if (!TextUtils.isEmpty(item.getHeaders().get("1045"))) {
				holder.dateText
						.setText(formatDate(item.getHeaders().get("1045")));
			} else if (!TextUtils.isEmpty(item.getHeaders().get("1038"))) {
				holder.dateText
						.setText(formatDate(item.getHeaders().get("1038")));
			} else if (!TextUtils.isEmpty(item.getHeaders().get("3126"))) {
				holder.dateText
						.setText(formatDate(item.getHeaders().get("3126")));
			} else {
				holder.dateText.setVisibility(View.GONE);
			}
		} else if (mode == 14){
			holder.dateText.setBackgroundResource(R.drawable.selector_cancel_order);
			holder.dateText.setVisibility(View.VISIBLE);
			holder.dateText.setTextColor(Color.WHITE);
			holder.dateText.setTextSize(14);
			holder.dateText.setText("了结");
		}else if(mode == 15){
			// The padding is converted from dp, so it scales with screen density.
			holder.dateText.setBackgroundResource(R.drawable.btn_green_selector);
			holder.dateText.setVisibility(View.VISIBLE);
			holder.dateText.setTextColor(Color.parseColor("#1688fd"));
			holder.dateText.setTextSize(14);
			holder.dateText.setPadding(DensityUtil2.dip2px(6.0f), DensityUtil2.dip2px(2.0f), DensityUtil2.dip2px(6.0f), DensityUtil2.dip2px(2.0f));
			holder.dateText.setText(buyText);
		}else if(mode==16){
			// The last child of the title layout is the view getView added from layoutId in mode
			// 16. Taps on each of its direct children go to itemClickListener. The cast requires
			// that layout's root to be a ViewGroup. The date view is left untouched in this mode.
			ViewGroup v =(ViewGroup) holder.titleLayout.getChildAt(holder.titleLayout.getChildCount() - 1);
			for(int i=0;i<v.getChildCount();i++){
				v.getChildAt(i).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(null != itemClickListener){
							itemClickListener.onButtonClick(v, item, labels, keys);
						}
					}
				});
			}
		}
		else{
			holder.dateText.setVisibility(View.GONE);
		}
		
		// This is set on every bind, so a recycled view reports the item it now shows.
		holder.dateText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if(null != detailClickListener){
					detailClickListener.onDetailClick(item, popLabels, popKeys);
				}
			}
		});
		
		// 按类型显示图标
		if (showIcon) {
			// drawable stays null when the url is empty or matches no value, and passing null
			// clears any icon a recycled view still carries.
			Drawable drawable = null;
			if (!TextUtils.isEmpty(item.getUrl())) {
				if (buyTypeList.contains(item.getUrl())) {
					drawable = resources.getDrawable(R.drawable.icon_buy);
				} else if (sellTypeList.contains(item.getUrl())) {
					drawable = resources.getDrawable(R.drawable.icon_sell);
				} else if (item.getUrl().equals("5")) {
					drawable = resources.getDrawable(R.drawable.icon_ren);
				} else if (item.getUrl().equals("10")) {
					drawable = resources.getDrawable(R.drawable.icon_shen);
				} else if (item.getUrl().equals("11")) {
					drawable = resources.getDrawable(R.drawable.icon_shu);
				} else if (item.getUrl().equals("4") || item.getUrl().equals("6") || item.getUrl().equals("18")) {
					drawable = resources.getDrawable(R.drawable.icon_che);
				} else if (item.getUrl().equals("16")) {
					drawable = resources.getDrawable(R.drawable.icon_fen);
				} else if (item.getUrl().equals("17")) {
					drawable = resources.getDrawable(R.drawable.icon_zhuan);
				}
			}
			holder.nameText.setCompoundDrawablesWithIntrinsicBounds(drawable,
					null, null, null);
			holder.nameText.setCompoundDrawablePadding(20);
		}

		// Only a positive id shows the view, so the -1 default and 0 both hide it.
		if (rowIconResId > 0) {
			if(showRightMargin){
				LinearLayout.LayoutParams layutparams = (LinearLayout.LayoutParams) holder.actionImage
						.getLayoutParams();
				layutparams.rightMargin = 5;
			}
			holder.actionImage.setVisibility(View.VISIBLE);
			holder.actionImage.setBackgroundResource(rowIconResId);
			if (rowIconResId == R.drawable.fund_xiugai) holder.actionImage.setText("赎回"); // the fund redeem page's (11906) row action

			// Rebound on every bind for the same recycling reason as the date view.
			holder.actionImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if(null != actionClickListener){
						actionClickListener.onActionClick(item, popLabels, popKeys);
					}
				}
			});
		} else {
			holder.actionImage.setVisibility(View.GONE);
		}

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so an id follows the slot and not the item when rows are
		// reloaded.
		return position;
	}

	/**
	 * Working state for getView: the holder, item and name/code fields of the row being bound.
	 * primaryKey and secondaryKey keep their values between calls.
	 */
	public ViewHolder holder;
	public RequestParams currentItem;
	public String primaryKey;
	public String secondaryKey;
	/**
	 * formatDate parses with the first format and writes with the second.
	 */
	public SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
	public SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * Builds a row's views once per recycled view. Every call then rebinds the title tap, the date
	 * and action area, the detail frame, the expand state, the name and code, and the cells.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.info_query_layout, null);
			holder = new ViewHolder();
			holder.titleLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_title);

			// bindRowViews in mode 16 takes this added view to be the title layout's last child.
			if (this.mode == 16) {
				View childTitleView = this.inflater.inflate(
						this.getLayoutId(), null);
				holder.titleLayout.addView(childTitleView);
			}

			holder.nameText = (TextView) convertView
					.findViewById(R.id.tv_name);
			holder.codeText = (TextView) convertView
					.findViewById(R.id.tv_code);
			holder.actionImage = (TextView) convertView
					.findViewById(R.id.img_action);
			holder.dateText = (TextView) convertView
					.findViewById(R.id.tv_date);
			holder.showLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_show);
			holder.showLayout1 = (LinearLayout) convertView
					.findViewById(R.id.ll_show1);
			holder.showLayout2 = (LinearLayout) convertView
					.findViewById(R.id.ll_show2);
			holder.goneLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_gone);
			holder.goneLayout1 = (LinearLayout) convertView
					.findViewById(R.id.ll_gone1);
			holder.goneLayout2 = (LinearLayout) convertView
					.findViewById(R.id.ll_gone2);
			holder.contentFrame = (FrameLayout) convertView
					.findViewById(R.id.content_fl);
			holder.arrowImage = (TextView) convertView
					.findViewById(R.id.iv);

			// The cell count comes from labels now and does not change for this view, even if the
			// columns are replaced later.
			View[] views = new View[labels.length];
			holder.labelViews = new TextView[labels.length];
			holder.sourceViews = new TextView[labels.length];

			for (int i = 0; i < views.length; i++) {
				views[i] = inflater.inflate(R.layout.info_query_item, null);
				holder.labelViews[i] = (TextView) views[i]
						.findViewById(R.id.tv_name);
				holder.sourceViews[i] = (TextView) views[i]
						.findViewById(R.id.tv_source);

				// The first visibleColumnCount cells (4 unless set) go into the always-visible area and alternate between two
				// columns; cell 0 left, 1 right, 2 left, 3 right. Cells from index 4 on go into
				// the collapsible area with the same left/right alternation.
				if (i < visibleColumnCount) {
					if (i % 2 == 0) {
						holder.showLayout1.addView(views[i]);
					} else {
						holder.showLayout2.addView(views[i]);
					}
				} else {
					if (i % 2 == 0) {
						holder.goneLayout1.addView(views[i]);
					} else {
						holder.goneLayout2.addView(views[i]);
					}
				}

			}

			// The listener is stored under the arrow's id as a tag key, so a recycled view returns
			// its own listener. setTag with a key needs an app resource id, which R.id.iv is.
			expandListener = new ExpandToggleListener();
			holder.arrowImage.setOnClickListener(expandListener);
			holder.showLayout.setOnClickListener(expandListener);
			holder.goneLayout.setOnClickListener(expandListener);
			convertView
					.setTag(holder.arrowImage.getId(), expandListener);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			expandListener = (ExpandToggleListener) convertView
					.getTag(holder.arrowImage.getId());
		}

		// Recreated on each bind so that position is current. Outside modes 3 and 11, and only
		// when keyField is set, the tap ends the activity with result code 2.
		holder.titleLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (mode != 3
						&& mode != 11
						&& keyField != null) {
					String code = items.get(position).getHeaders()
							.get(keyField);
					Intent intent = new Intent();
					Bundle data = new Bundle();
					data.putString("code", code);
					intent.putExtras(data);
					activity.setResult(2, intent);
					activity.finish();
				}

			}
		});
		currentItem = items.get(position);
		bindRowViews(position, holder, currentItem);

		// expandDetail rebuilds the frame's contents on every bind, and the cache-flag check below
		// decides whether the frame is finally visible.
		holder.contentFrame.setVisibility(View.GONE);
		if (expandLayoutId > 0) {
			expandDetail(holder.contentFrame, currentItem);
		}

		if (currentItem.isCacheEnabled()) {
			holder.arrowImage.setText("收起");
			holder.goneLayout.setVisibility(View.VISIBLE);
			holder.contentFrame.setVisibility(View.VISIBLE);
		} else {
			holder.arrowImage.setText("展开");
			holder.goneLayout.setVisibility(View.GONE);
			holder.contentFrame.setVisibility(View.GONE);
		}
		if (columnConfig != null) {
			ArrayList<String[]> stack = columnConfig.getPairs();
			// The copy is needed because pop shrinks the same list getPairs returned, which is
			// what ends the loop when no pair matches.
			ArrayList<String[]> savedPairs = new ArrayList<String[]>(stack);
			// Pairs are popped off the shared config until one has a non-empty value in this item.
			// The popped pairs are restored afterward, so every row sees the full config. If none
			// matches, the previous row's primaryKey and secondaryKey carry over.
			while (stack.size() > 0) {
				String[] pair = columnConfig.pop();
				// A pair matches if either field name is non-empty and has a non-empty value in
				// the item. Example: the pair ("1037", "") matches an item whose 1037 is set and
				// leaves secondaryKey empty.
				if ((TextUtils.isEmpty(pair[0]) ? false : !TextUtils
						.isEmpty(currentItem.getHeaders().get(pair[0])))
						|| (TextUtils.isEmpty(pair[1]) ? false : !TextUtils
								.isEmpty(currentItem.getHeaders().get(pair[1])))) {
					primaryKey = pair[0];
					secondaryKey = pair[1];
					break;
				}
			}
			stack.clear();
			stack.addAll(savedPairs);
		} else {
			// 1037/1036 is the starting pair. Modes 0, 1, 3, 7, 14, 15 and 16, and any other
			// unlisted mode, reach the final else below.
			primaryKey = "1037";
			secondaryKey = "1036";
			if (mode == 4 || mode == 5) {
				primaryKey = "1091";
				secondaryKey = "1090";
			} else if (mode == 6) {
				primaryKey = "1042";
				secondaryKey = "";
			} else if (mode == 2) {
				// When the item has neither 1037 nor 1036, the name falls back to a single field
				// and the code is left blank; modes 9, 10 and 11 do the same with their own field.
				if (!TextUtils.isEmpty(currentItem.getHeaders().get("1037"))
						|| !TextUtils.isEmpty(currentItem.getHeaders().get("1036"))) {
					primaryKey = "1037";
					secondaryKey = "1036";
				} else {
					primaryKey = "1083";
					secondaryKey = "";
				}
			} else if (mode == 9) {
				if (!TextUtils.isEmpty(currentItem.getHeaders().get("1037"))
						|| !TextUtils.isEmpty(currentItem.getHeaders().get("1036"))) {
					primaryKey = "1037";
					secondaryKey = "1036";
				} else {
					primaryKey = "1738";
					secondaryKey = "";
				}
			} else if (mode == 10
					|| mode == 11) {
				if (!TextUtils.isEmpty(currentItem.getHeaders().get("1037"))
						|| !TextUtils.isEmpty(currentItem.getHeaders().get("1036"))) {
					primaryKey = "1037";
					secondaryKey = "1036";
				} else {
					primaryKey = "2533";
					secondaryKey = "";
				}
			} else if (mode == 8
					|| mode == 13) {
				primaryKey = "2363";
				secondaryKey = "6002";
			} else if (mode == 12) {
				if (FeatureSwitches.getFlag() == 8661) {
					primaryKey = "1045";
					secondaryKey = "1046";
				} else {
					primaryKey = "1195";
					secondaryKey = "1196";
				}
			} else {
				// With 1037 empty, 1083 becomes the name while a non-empty 1036 stays as the code.
				// With 1037 set and 1036 empty, the code is dropped.
				if (TextUtils.isEmpty(currentItem.getHeaders().get("1037"))) {
					primaryKey = "1083";
					holder.nameText.setText(currentItem.getBody());
					if (TextUtils.isEmpty(currentItem.getHeaders().get("1036"))) {
						secondaryKey = "";
					}
				} else if (TextUtils.isEmpty(currentItem.getHeaders().get(
						"1036"))) {
					primaryKey = "1037";
					secondaryKey = "";
				}

			}
		}
		// The last fallback: when neither chosen field has a value, the first column's field
		// becomes the name, so keys must not be empty.
		if (TextUtils.isEmpty(currentItem.getHeaders().get(primaryKey))
				&& TextUtils.isEmpty(currentItem.getHeaders()
						.get(secondaryKey))) {
			primaryKey = keys[0];
			secondaryKey = "";
		}
		if (!TextUtils.isEmpty(primaryKey)) {
			holder.nameText.setText(currentItem.getHeaders().get(primaryKey));
		}
		if (!TextUtils.isEmpty(secondaryKey)) {

			holder.codeText.setText(currentItem.getHeaders().get(secondaryKey));
		} else {
			holder.codeText.setText("");
		}

		// 行的显示颜色
		if (showRowColor) {
			// The first entry of the row's colors array takes precedence. Otherwise rowColors is
			// used if it covers this position, and if not, the date view keeps its current color.
			if (colors != null && colors[position] != null && colors[position].length > 0) {
				holder.dateText.setTextColor(colors[position][0]);
			} else if (rowColors != null && rowColors.size() > position) {
				holder.dateText.setTextColor(rowColors.get(position).intValue());
			}
		}
		// 赋值单元格
		int index = 0;
		// Every cell is hidden first, and the fields already used for the name or code are
		// skipped. The remaining columns fill cells from index 0. Example: keys {1037, 1036, A, B}
		// with 1037 as name and 1036 as code fill cells 0 and 1 with A and B and leave cells 2 and
		// 3 hidden.
		for (int i = 0; i < labels.length; i++) {
			holder.labelViews[i].setVisibility(View.GONE);
			holder.sourceViews[i].setVisibility(View.GONE);

			if (!TextUtils.isEmpty(primaryKey)
					&& primaryKey.equals(keys[i])) {
				continue;
			}
			if (!TextUtils.isEmpty(secondaryKey)
					&& secondaryKey.equals(keys[i])) {
				continue;
			}
			if (index < labels.length) {
				holder.labelViews[index].setVisibility(View.VISIBLE);
				holder.sourceViews[index].setVisibility(View.VISIBLE);

				holder.labelViews[index].setText(labels[i]);
				// Each value is formatted per field through TradeConfig, and a blank result shows
				// as --.
				String source = TradeConfig.formatValue(
						keys[i], currentItem.getHeaders().get(keys[i]));
				
				source = Functions.nonNull(source);
				
				if (source.trim().equals("")) {
					source = "--";
				}
				holder.sourceViews[index].setText(source);
				index++;
			}
		}

		// Points this row view's toggle listener at the current position and holder, so the next
		// tap flips the item shown now.
		expandListener.position = position;
		expandListener.holder = holder;
		return convertView;
	}

	/**
	 * 扩展详情
	 * @param contentView
	 * @param item
	 */
	public final void expandDetail(final FrameLayout contentView, final RequestParams item) {

		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);// 定义该容器做填充的layoutParams

		// Rebuilt on every bind, so each click handler captures the item being bound.
		contentView.removeAllViews();// 移除已有的子内容
		View detailView = inflater.inflate(expandLayoutId, null);// 创建要填充的内容view
		// Each configured id reports the item and the tapped id to listener.onFunctionAction; with
		// the default listener that opens the popup.
		for (final int clickId : clickViewIds) {
			detailView.findViewById(clickId).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View view) {
							if (listener != null) {
								listener.onFunctionAction(item, view.getId());
							}
						}
					});
		}
		contentView.addView(detailView, layoutParams);// 填充View
		// The listener receives the new view to fill in; this adapter's own onFunctionClick does
		// nothing with it.
		if (listener != null) {
			listener.onFunctionClick(detailView, item);// 回调，传递创建的View
		}
	}

	@Override
	public void onFunctionAction(RequestParams item, int viewId) {
		// viewId is ignored, so every configured clickable opens the same popup.
		showDetailPopup(item);
	}

	@Override
	public void onFunctionClick(View view, RequestParams item) {
		//不处理回调
	}

	/**
	 * Writes items from firstLineRowId on, overwriting existing positions and appending past the
	 * end. Example: with 20 items, a firstLineRowId of 10 and 10 rows overwrite positions 10 to
	 * 19, and a firstLineRowId of 20 appends them. A firstLineRowId of 30 adds nothing, though
	 * extraRows is still cleared and the list refreshed. A null or empty response returns before
	 * either happens.
	 */
	public void loadResponse(final TradePacket response,
			final int firstLineRowId) {
		if (response == null) {
			return;
		}
		int size = response.getRowCount();

		if (size == 0) {
			return;
		}
		if (items.size() >= firstLineRowId) {
			// The field names come from row 0 and are used for every row.
			String[] fields = response.getFieldNames(0);// 回包的所有字段名称

			for (int i = 0; i < size; i++) {
				RequestParams item = new RequestParams();
				Hashtable<String, String> headers = new Hashtable<String, String>();

				Map<String, String> tmpTable = null;
				if (extraRows != null) {
					// extraRows is indexed by response row, not by list position.
					tmpTable = extraRows.get(i);
				}

				for (int j = 0; j < fields.length; j++) {

					// A non-null value in the row's override map replaces the response value for
					// that field.
					String value = response.getString(i, fields[j], "").trim();
					if (tmpTable != null
							&& tmpTable.get(fields[j]) != null) {
						value = tmpTable.get(fields[j]);
					}

					headers.put(fields[j], value);
					if ((mode == 1
							|| mode == 3
							|| mode == 11) && fields[j].equals("1065")) {
						iconResId = j;
						item.setMethod(value);
					}

					// The column indexes of 1036 and 1037 are stored on the item.
					if (fields[j].equals("1036")) {
						item.setTimeout(j);// 在哪列
					} else if (fields[j].equals("1037")) {
						item.setRetryCount(j);
					}
				}

				// This runs after the field loop, so it replaces any 1021 from the loop, including
				// an override, and uses an empty default when the response has no value.
				headers.put("1021", response.getString(i, "1021", "")); // 放入1021的值
				if (mode == 2) {
					item.setBody(Functions.nonNull(response.getValue(i, "1083")));
				}

				if(!TextUtils.isEmpty(extraField)){
					item.setReferer(response.getString(i, extraField, ""));
				}
				
				item.setHeaders(headers);// 请求返回的数据
				// The title from 1026 is the value the comparators sort by.
				item.setTitle(response.getValue(i, "1026"));
				item.setTag(response.getValue(i, "1800"));
				// showDetailPopup compares this request id, read from currentItem, with 11143 and
				// 12147.
				item.setReferer(response.getRequestId());

				// 重新赋值
				if ((firstLineRowId + i) < items.size()) {
					items.set(firstLineRowId + i, item);
				} else {
					items.add(item);
				}
			}
		}

		// This keeps overrides to a single successful load.
		extraRows = null;

		this.notifyDataSetChanged();

	}
	
	public void clearItems() {
		items.clear();
		// Clearing extraTexts together with items keeps the two lists aligned by position.
		extraTexts.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * Only an 8-character value is parsed as yyyyMMdd and rewritten as yyyy-MM-dd. Any other
	 * value, including null, and any value that fails to parse, is returned unchanged.
	 */
	public final String formatDate(final String rawDate) {
		String datea = rawDate;
		try {
			if (!TextUtils.isEmpty(datea) && datea.length() == 8) {
				Date date = sdf2.parse(datea);
				datea = sdf3.format(date);
			}
		} catch (ParseException e) {
		}

		return datea;
	}

	/**
	 * 显示详情的控件
	 * @param item
	 */
	public final void showDetailPopup(RequestParams item){
		Hashtable<String, String> map = item.getHeaders();
		if (map == null || map.size() == 0) {
			return;
		}
		
		// When ResponseChecks.isType8660() holds and currentItem's referer is 11143 or 12147,
		// CommissionPopup shows the totals instead of this popup.
		if(ResponseChecks.isType8660()
				&& (TextUtils.equals(currentItem.getReferer(), String.valueOf(11143)) || TextUtils.equals(currentItem.getReferer(), String.valueOf(12147)))){
			CommissionPopup.getInstance().showTotalCommission(map, popLabels, popKeys);
			return;
		}
		
		// The table is built once with popLabels.length rows and reused on later shows; refilling
		// indexes popValueViews by position, so popLabels must not grow after the first show.
		int size = popLabels.length;
		if (popWindow == null) {
			LinearLayout view = (LinearLayout) LayoutInflater.from(activity).inflate(
					R.layout.fund_detail_popwin, null);
			TableLayout tab = (TableLayout) view
					.findViewById(R.id.auto_table);

			TableRow[] r1 = new TableRow[size];
			CustomTextView[] titleValues = new CustomTextView[size];
			popValueViews = new CustomTextView[size];
			for (int n = 0; n < popLabels.length; n++) {
				r1[n] = new TableRow(activity);
				r1[n].setGravity(Gravity.CENTER);
				titleValues[n] = new CustomTextView(activity);
				// A width of 0 with weights 1 and 2 gives the label one third and the value two
				// thirds of each row.
				titleValues[n].setWidth(0);
				titleValues[n].setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.WRAP_CONTENT,
						TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
				titleValues[n].setTextColor(0xFF6478B5);
				titleValues[n].setGravity(Gravity.LEFT
						| Gravity.CENTER_VERTICAL);
				titleValues[n].setMaxSize(16);
				titleValues[n].setPadding(50, 3, 10, 3);
				r1[n].addView(titleValues[n]);
				titleValues[n].setText(popLabels[n]);
				popValueViews[n] = new CustomTextView(
						activity);
				popValueViews[n].setWidth(0);
				popValueViews[n].setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.WRAP_CONTENT,
						TableRow.LayoutParams.WRAP_CONTENT, 2.0f));
				popValueViews[n].setTextColor(activity.getResources().getColor(
						R.color.black));
				popValueViews[n].setGravity(Gravity.LEFT);
				popValueViews[n].setMaxSize(16);
				popValueViews[n].setPadding(50, 3, 50, 3);
				r1[n].addView(popValueViews[n]);
				popValueViews[n].setText("--");
				tab.addView(r1[n]);
			}

			popWindow = new SelfPopwindow(activity);
			popWindow.setBottomView(view);
			popWindow.setTitle("详情");
		}


		// Each show refills every value from this item, replacing the previous item's values;
		// blank values show as --.
		for (int i = 0; i < size; i++) {
			if (!TextUtils.isEmpty(Functions.nonNull(map.get(popKeys[i])).trim())) {
				popValueViews[i].setText(TradeConfig
						.formatValue(popKeys[i], map.get(popKeys[i])));
			} else {
				popValueViews[i].setText("--");
			}
		}

		// The popup is toggled against the activity's decor view.
		popWindow.toggle(activity.getWindow().getDecorView());

	}
}
