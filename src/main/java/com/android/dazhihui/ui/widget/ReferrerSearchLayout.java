/*
 * Input widget that suggests referrers while the user types. Entries are "name,code" strings given
 * through setData, and an AutoCompleteTextView filters them by substring through ReferrerAdapter.
 * Choosing an entry puts the code in the input and the name in the label. inflateLayout (or
 * inflateDefaultLayout) must run before setData, and attachScrollListener must run before the
 * input can lose focus, because later calls use the views and scroll target those methods set.
 * allItems holds the full list and filteredItems the list that the dropdown and lookups read; the
 * filter replaces filteredItems and resetItems restores it.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

public class ReferrerSearchLayout extends LinearLayout implements View.OnClickListener, TextWatcher,
		View.OnFocusChangeListener, AdapterView.OnItemClickListener {
	public TextView nameView;
	public ImageView arrowView;
	public AutoCompleteTextView input;
	public String defaultName;
	public Context hostContext;
	/**
	 * Full list of "name,code" entries from setData; filtering builds new lists and never changes
	 * this one.
	 */
	public List<String> allItems;
	public boolean inputFocused;
	/**
	 * 0 while the host view is unscrolled and 1 after the keyboard scroll was applied; the layout
	 * listener, onFocusChange and resetScroll reset it to 0.
	 */
	public int scrollState = 0;
	public View scrollTarget;
	public ReferrerAdapter adapter;
	/**
	 * Entries the dropdown shows and getReferrerInformation searches; setData starts it as the
	 * same list as allItems.
	 */
	public List<String> filteredItems;

	public class ReferrerAdapter extends BaseAdapter implements Filterable {
		public ReferrerFilter filter;

		public ReferrerAdapter() {
		}

		public int getCount() {
			// A null or empty list gives zero rows, so the dropdown shows nothing before setData.
			if (filteredItems != null && filteredItems.size() >= 1) {
				return filteredItems.size();
			}
			return 0;
		}

		public Object getItem(int position) {
			if (filteredItems != null && filteredItems.size() >= 1) {
				return filteredItems.get(position);
			}
			return null;
		}

		public long getItemId(int position) {
			return (long) position;
		}

		public View getView(int i, View convertView, ViewGroup parent) {
			View container = convertView;
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				container = LayoutInflater.from(hostContext).inflate(R.layout.dropdown_list_item, null);
				holder.title = (TextView) container.findViewById(R.id.text);
				holder.icon = (ImageView) container.findViewById(R.id.image);
				container.setTag(holder);
			} else {
				holder = (ViewHolder) container.getTag();
			}
			// The comma is shown as two spaces, so "Li,123" reads "Li  123".
			holder.title.setText(filteredItems.get(i).replace(",", "  "));
			holder.icon.setVisibility(GONE);
			return container;
		}

		public class ViewHolder {
			public TextView title;
			public ImageView icon;

			public ViewHolder() {
			}
		}

		public Filter getFilter() {
			if (filter == null) {
				filter = new ReferrerFilter();
			}
			return filter;
		}

		public void resetItems() {
			if (allItems != null) {
				filteredItems = allItems;
				notifyDataSetChanged();
			}
		}

		public class ReferrerFilter extends Filter {

			public ReferrerFilter() {
			}

			public FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				List<String> filteredData = new ArrayList<String>();
				if (allItems != null) {
					for (int i = 0; i < allItems.size(); i++) {
						// Plain case-sensitive substring match on the whole entry, so typing part
						// of either the name or the code matches it.
						if (allItems.get(i).contains(constraint)) {
							filteredData.add(allItems.get(i));
						}
					}
				}
				results.count = filteredData.size();
				results.values = filteredData;
				return results;
			}

			public void publishResults(CharSequence constraint, FilterResults results) {
				filteredItems = (List) results.values;
				// The fallback keeps filteredItems non-null, which getView and onItemClick rely
				// on.
				if (filteredItems == null) {
					if (allItems == null) {
						filteredItems = new ArrayList<String>();
					} else {
						filteredItems = allItems;
					}
				}
				notifyDataSetChanged();
			}
		}
	}

	public ReferrerSearchLayout(Context context) {
		this(context, null);
	}

	public ReferrerSearchLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ReferrerSearchLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.hostContext = context;
	}

	// Scrolls the root so the input stays visible above the soft keyboard while it has focus.
	public final void addKeyboardScrollListener(final View root, final View inputparent) {
		root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				if (inputFocused) {
					Rect r = new Rect();
					root.getWindowVisibleDisplayFrame(r);
					// Height of the root hidden below the visible frame; more than 200 pixels is
					// taken as the soft keyboard being open.
					int heightDifference = root.getHeight() - r.bottom;
					if (scrollState != 1) {
						if (heightDifference > 200) {
							int[] location = new int[2];
							inputparent.getLocationInWindow(location);
							// Scrolls by how far the input parent's bottom lies below the visible
							// bottom: top 900, height 100 and visible bottom 700 give a scroll of
							// 300.
							root.scrollTo(0, (location[1] + inputparent.getHeight()) - r.bottom);
							scrollState++;
							return;
						}
						root.scrollTo(0, 0);
						scrollState = 0;
					} else if (heightDifference <= 0) {
						input.dismissDropDown();
						root.scrollTo(0, 0);
						scrollState = 0;
					}
				}
			}
		});
	}

	public void inflateDefaultLayout() {
		inflateLayout(R.layout.layout_referrer_search);
	}

	public void inflateLayout(int layoutRes) {
		// Inflates into this layout itself; the layout must contain edt_referrer, tv_name and
		// img_arrow.
		View v = LayoutInflater.from(this.hostContext).inflate(layoutRes, this);
		this.input = (AutoCompleteTextView) v.findViewById(R.id.edt_referrer);
		this.input.addTextChangedListener(this);
		this.input.setOnFocusChangeListener(this);
		this.input.setOnItemClickListener(this);
		this.nameView = (TextView) v.findViewById(R.id.tv_name);
		// The label's initial text is kept as the fallback shown when no referrer is chosen, and
		// the label opens the dropdown only if that text is non-empty.
		this.defaultName = nameView.getText().toString();
		if (!TextUtils.isEmpty(defaultName)) {
			this.nameView.setOnClickListener(this);
		}
		this.arrowView = (ImageView) v.findViewById(R.id.img_arrow);
		this.arrowView.setOnClickListener(this);
	}

	public void setData(String[] items) {
		// Both lists point at one fixed-size list backed by the array; the adapter is created and
		// bound on the first call only.
		allItems = filteredItems = Arrays.asList(items);
		if (adapter == null) {
			adapter = new ReferrerAdapter();
			input.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	public void resetScroll() {
		scrollTarget.scrollTo(0, 0);
		scrollState = 0;
	}

	public void attachScrollListener(View scrollTarget, View input) {
		this.scrollTarget = scrollTarget;
		addKeyboardScrollListener(scrollTarget, input);
	}

	public void clearInput() {
		nameView.setText(defaultName);
		input.setText("");
	}

	/**
	 * Looks up the name whose code equals the trimmed input and returns "name,code". For entries
	 * ["Li,123"] and input " 123 " it gives "Li,123". If several entries match, the last one wins,
	 * and if none match it gives "null,123".
	 */
	public String getReferrerInformation() {
		String name = null;
		String code = input.getText().toString().trim();
		try {
			for (int i = 0; i < filteredItems.size(); i++) {
				String[] info = filteredItems.get(i).split("\\,");
				if (info[1].equals(code)) {
					name = info[0];
				}
			}
			return name + "," + code;
		} catch (Exception e) {
			return name + "," + code;
		} catch (Throwable th) {
			return name + "," + code;
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		if (allItems != null) {
			for (int i = 0; i < allItems.size(); i++) {
				// Each entry's code field is compared with the trimmed input, and any entry whose
				// code differs sets the label back to the default name.
				if (!allItems.get(i).split("\\,")[1].equals(input.getText().toString().trim())) {
					nameView.setText(defaultName);
				}
			}
		}
	}

	public void onClick(View v) {
		input.showDropDown();
		// With text already typed, the adapter's list is reset to all entries so the full list is
		// shown rather than the last filter result.
		if (!TextUtils.isEmpty(input.getText().toString()) && this.adapter != null) {
			this.adapter.resetItems();
		}
	}

	public void onFocusChange(View v, boolean hasFocus) {
		this.inputFocused = hasFocus;
		if (!hasFocus) {
			// Losing focus undoes the keyboard scroll; scrollTarget must already have been set by
			// attachScrollListener.
			this.scrollTarget.scrollTo(0, 0);
			this.scrollState = 0;
		}
	}

	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		if (this.filteredItems != null) {
			String[] refer = this.filteredItems.get(position).split("\\,");
			// Only entries with exactly one comma fill the input, and the cursor is placed after
			// the code.
			if (refer.length == 2) {
				this.input.setText(refer[1]);
				this.input.setSelection(refer[1].length());
				this.nameView.setText(refer[0]);
			}
		}
	}

	public void setArrow(Drawable arrow) {
		if (this.arrowView != null) {
			this.arrowView.setImageDrawable(arrow);
		}
	}
}
