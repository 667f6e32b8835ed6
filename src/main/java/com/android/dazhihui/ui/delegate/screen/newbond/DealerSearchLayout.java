/*
 * Wraps an AutoCompleteTextView and an arrow icon into a pick-or-type field whose drop-down is
 * backed by a list of "code,name" strings. initLayout (or inflateAndBind) must run first, because
 * the click, size and data methods all use edtReferrer. setScrollContainer must run before the
 * field can lose focus, because onFocusChange scrolls scrollContainer. setData puts one list in
 * both allData and displayData; the filter and resetData then change what displayData points to,
 * and the adapter, item clicks and getReferrerInformation all read displayData. A global-layout
 * listener watches for the keyboard and uses mState so the container is scrolled only once per
 * keyboard opening.
 */
package com.android.dazhihui.ui.delegate.screen.newbond;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DealerSearchLayout extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener,
		AdapterView.OnItemClickListener {
	/**
	 * Kept for inflation; the adapter reads it through getOwnerContext to inflate drop-down rows.
	 */
	public Context context;
	public AutoCompleteTextView edtReferrer;
	public ImageView arrowView;
	public ReferrerAdapter adapter;
	// 键盘弹出时的滚动校正状态：0 未校正，1 已校正
	private final static int DISABLED = 0;
	private final static int ENABLED = 1;
	/**
	 * Only adjustScrollForKeyboard raises this to ENABLED; losing focus or closing the keyboard
	 * sets it back to DISABLED.
	 */
	public int mState = DISABLED;
	/**
	 * Holds the input's last focus change; the keyboard listener does nothing while it is false.
	 */
	public boolean hasFocus;
	/**
	 * allData is the full list from setData and displayData is what the drop-down shows. They are
	 * the same list until the filter replaces displayData, and resetData points displayData back
	 * at allData.
	 */
	public List<String> allData;
	public List<String> displayData;
	public View scrollContainer;
	/**
	 * Optional; when set, onItemClick writes convert(item) into the field instead of the raw
	 * entry.
	 */
	public ItemSelectListener selectListener;

	public interface ItemSelectListener {
		public String convert(String value);
	}

	public DealerSearchLayout(Context context) {
		this(context, null);
	}

	public DealerSearchLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DealerSearchLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public AutoCompleteTextView getEdtReferrer() {
		return edtReferrer;
	}

	/**
	 * Compares the trimmed text with the second comma-separated part of each displayData entry and
	 * returns the first part of the match plus "," plus the text; with several matches the last
	 * one wins. With no match the result starts with the string "null": entries ["001,Alpha"] with
	 * text "Alpha" give "001,Alpha", and text "Beta" gives "null,Beta". An entry without a comma,
	 * or a null displayData, ends the scan in a catch, which still returns whatever was found so
	 * far.
	 */
	public String getReferrerInformation() {
		String value = null;
		String referrer = edtReferrer.getText().toString().trim();
		int i = 0;
		try {
			for (i = 0; i < displayData.size(); i++) {
				String[] referrers = displayData.get(i).split("\\,");
				if (referrers[1].equals(referrer)) {
					value = referrers[0];
				}
			}
		} catch (Exception e) {
			return value+","+referrer;
		} catch (Throwable e) {
			return value+","+referrer;
		}
		return value+","+referrer;
		
	}
	
	public String getText() {
		return edtReferrer.getText().toString();
	}

	/**
	 键盘显示/隐藏时校正root的滚动位置，使目标View露出在键盘上方<br>
	 @param root 根视图
	 @param scrollToView 目标View
	 */
	public final void adjustScrollForKeyboard(final View root, final View scrollToView) {
		// Each call adds another listener, and it runs on every layout pass of root, not only on
		// keyboard changes.
		root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (!isInputFocused(DealerSearchLayout.this)) {
					return;
				}
				final Rect r = new Rect();
				root.getWindowVisibleDisplayFrame(r);// 获取root在窗体的可视区域
				// Worked example: root height 1920 with a visible bottom of 1100 gives 820, which
				// is read as keyboard open because it exceeds 200.
				final int heightDiff = root.getHeight() - r.bottom;// 获取root在窗体的不可视区域高度(被遮挡的高度)
				if (getScrollState(DealerSearchLayout.this) != ENABLED) {
					if (heightDiff > 200) {// 根据被遮挡的高度判断键盘是否打开
						int[] p = new int[2];
						scrollToView.getLocationInWindow(p);// 获取目标View的坐标
						// Gives how far the target's bottom sits below the visible area. For
						// example, a target top of 1000 and height of 150 against a visible bottom
						// of 1100 give 50, so root scrolls up 50 pixels.
						int dis = p[1] + scrollToView.getHeight() - r.bottom;
						// 让目标View的底部对齐可视区域底部
						root.scrollTo(0, dis);
						// From DISABLED this yields ENABLED, so later layout passes with the
						// keyboard still open do not scroll again.
						setScrollState(DealerSearchLayout.this, getScrollState(DealerSearchLayout.this) + 1);
					} else {
						root.scrollTo(0, 0);
						setScrollState(DealerSearchLayout.this, DISABLED);
					}
				} else {// 已校正过，键盘收起时复位
					// Only a root with nothing hidden counts as keyboard closed here; the
					// drop-down is closed together with the scroll reset.
					if (heightDiff <= 0) {
						getReferrerInput(DealerSearchLayout.this).dismissDropDown();
						root.scrollTo(0, 0);
						setScrollState(DealerSearchLayout.this, DISABLED);
					}
				}
			}
		});
	}

	public void initLayout() {
		inflateAndBind(R.layout.layout_dealer_search);
	}

	/**
	 * Inflates layoutId into this layout and binds edt_referrer and img_arrow, so any layout
	 * passed in must contain both ids.
	 */
	public void inflateAndBind(int layoutId) {
		View view = LayoutInflater.from(context).inflate(layoutId, this);
		edtReferrer = (AutoCompleteTextView) view.findViewById(R.id.edt_referrer);
		edtReferrer.setOnFocusChangeListener(this);
		edtReferrer.setOnItemClickListener(this);
		arrowView = (ImageView) view.findViewById(R.id.img_arrow);
		arrowView.setOnClickListener(this);
	}

	public void setScrollContainer(View root, View scrollToView) {
		this.scrollContainer = root;
		adjustScrollForKeyboard(root, scrollToView);
	}

	@Override
	public void onClick(View v) {
		// The arrow toggles the drop-down; when it opens over existing text, resetData brings back
		// the full list in place of a filtered one.
		if (edtReferrer.isPopupShowing()) {
			edtReferrer.dismissDropDown();
		} else {
			edtReferrer.showDropDown();
			if (!TextUtils.isEmpty(edtReferrer.getText().toString())) {
				if (adapter != null) {
					adapter.resetData();
				}
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Stored for the keyboard listener; on blur the container snaps back and mState is cleared
		// so the next keyboard opening scrolls again.
		this.hasFocus = hasFocus;
		if (!hasFocus) {
			scrollContainer.scrollTo(0, 0);
			mState = DISABLED;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (displayData == null) {
			return;
		}
		// position indexes displayData, the list the adapter is showing when the click happens.
		String item = displayData.get(position);
		if (selectListener != null) {
			String text = selectListener.convert(item);
			edtReferrer.setText(text); // 设置文本字段内容
			Editable etable = edtReferrer.getText();
			// Moves the caret to the end of the inserted text.
			Selection.setSelection(etable, etable.length());
		} else {
			edtReferrer.setText(item); // 设置文本字段内容
			Editable etable = edtReferrer.getText();
			Selection.setSelection(etable, etable.length());
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Keeps the drop-down as wide as this whole layout, not just the text field.
		edtReferrer.setDropDownWidth(w);
	}

	public void setArrow(Drawable drawable) {
		if (arrowView != null) {
			arrowView.setImageDrawable(drawable);
		}
	}

	public void setData(String[] data) {
		// Arrays.asList gives a fixed-size list backed by the array, and allData and displayData
		// share it.
		displayData = Arrays.asList(data);
		allData = displayData;
		// The first call creates the adapter and attaches it to the field; later calls only
		// refresh it, because it reads the fields directly.
		if (adapter == null) {
			adapter = new ReferrerAdapter();
			edtReferrer.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	public void setData(List<String> data) {
		allData = data;
		displayData = data;
		if (adapter == null) {
			adapter = new ReferrerAdapter();
			edtReferrer.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	public void setOnSelectItemListener(ItemSelectListener listener) {
		this.selectListener = listener;
	}

	public class ReferrerAdapter extends BaseAdapter implements Filterable {

		public ReferrerFilter filter;

		/**
		 * Does nothing when no data was ever set.
		 */
		public void resetData() {
			if (allData != null) {
				displayData = allData;
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			if (displayData == null || displayData.size() < 1) {
				return 0;
			}
			return displayData.size();
		}

		@Override
		public Object getItem(int position) {
			if (displayData == null || displayData.size() < 1) {
				return null;
			}
			return displayData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder itemViewHolder;
			if (convertView == null) {
				// Rows are inflated without a parent and reused through the ItemViewHolder kept in
				// each view's tag.
				convertView = LayoutInflater.from(getOwnerContext(DealerSearchLayout.this)).inflate(R.layout.dropdown_list_item, null);
				itemViewHolder = new ItemViewHolder();
				itemViewHolder.textView = (TextView) convertView.findViewById(R.id.text);
				// 14 is in TextView.setTextSize's default unit, scaled pixels.
				itemViewHolder.textView.setTextSize(14);
				itemViewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(itemViewHolder);
			} else {
				itemViewHolder = (ItemViewHolder) convertView.getTag();
			}
			// Reads the current displayData, the same list getCount sizes.
			itemViewHolder.textView.setText((CharSequence) DealerSearchLayout.getDisplayData(DealerSearchLayout.this).get(position));
			itemViewHolder.imageView.setVisibility(View.GONE);
			return convertView;
		}

		@Override
		public Filter getFilter() {
			if (filter == null) {
				filter = new ReferrerFilter();
			}
			return filter;
		}

		public class ItemViewHolder {
			public TextView textView;
			public ImageView imageView;
		}

		// 自定义过滤器   
		public class ReferrerFilter extends Filter {

			@Override
			public FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				List<String> data = new ArrayList<String>();
				results.count = data.size();
				results.values = data;
				return results;
			}

			@Override
			public void publishResults(CharSequence constraint, FilterResults results) {
				// performFiltering here never leaves values null, so the fallbacks to allData or a
				// new empty list only apply to other FilterResults.
				DealerSearchLayout.setDisplayData(DealerSearchLayout.this, (List<String>) results.values);
				if (DealerSearchLayout.getDisplayData(DealerSearchLayout.this) == null) {
					if (allData == null) {
						DealerSearchLayout.setDisplayData(DealerSearchLayout.this, new ArrayList<String>());
					} else {
						DealerSearchLayout.setDisplayData(DealerSearchLayout.this, allData);
					}
				}
				notifyDataSetChanged();
			}
		}

	}
	/**
	 * These static accessors let the inner adapter, the filter and the anonymous listener reach
	 * the layout's fields through an explicit instance.
	 */
	public static boolean isInputFocused(DealerSearchLayout dealerSearchLayout) {
		return dealerSearchLayout.hasFocus;
	}

	public static int getScrollState(DealerSearchLayout dealerSearchLayout) {
		return dealerSearchLayout.mState;
	}

	public static int setScrollState(DealerSearchLayout dealerSearchLayout,int state) {
		return dealerSearchLayout.mState = state;
	}

	public static AutoCompleteTextView getReferrerInput(DealerSearchLayout dealerSearchLayout) {
		return dealerSearchLayout.edtReferrer;
	}

	public static Context getOwnerContext(DealerSearchLayout dealerSearchLayout) {
		return dealerSearchLayout.context;
	}

	public static List setDisplayData(DealerSearchLayout dealerSearchLayout,List data) {
		return dealerSearchLayout.displayData = data;
	}

	public static List getDisplayData(DealerSearchLayout dealerSearchLayout) {
		return dealerSearchLayout.displayData;
	}
	
	public static List getAllData(DealerSearchLayout dealerSearchLayout) {
		return dealerSearchLayout.allData;
	}
	
}
