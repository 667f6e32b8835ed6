/*
 * Fragment that asks the trade server for tender offer records when its view is created, turns the
 * matching reply into rows, and shows them in a list with an expandable detail area per row and a
 * search box that filters by each row's remark. onCreateView sends the request, and handleResponse
 * accepts only the reply to that same request object. It reads column labels and field keys from
 * ProgressUnlockSets and builds one TenderItem per record. A TextWatcher on the search box drives
 * the adapter's Filter, which works from a snapshot of the full list; updateItems clears that
 * snapshot so the next filter takes a fresh one.
 */
package app.trade.tenderoffer;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.client.ProgressUnlockSets;
import app.trade.delegate.main.BaseTradeFragment;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.util.FeatureSwitches;

import java.util.ArrayList;
import java.util.List;

public class TenderOfferInfoFragment extends BaseTradeFragment {

	private TradeRequest tenderRequest = null;

	private View rootView;
	private ListView listView;
	private RelativeLayout searchBar;
	private EditText searchEdit;
	private ImageView clearButton;

	private TenderAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// findViews must run before initListeners, since the listeners attach to the views it
		// looks up; handleResponse also relies on listView and searchBar being set.
		rootView = inflater.inflate(R.layout.trade_tender_offer_info_layout, container, false);
		findViews();
		requestTenderOffer();
		initListeners();
		return rootView;
	}

	private void findViews() {
		listView = (ListView) rootView.findViewById(R.id.lv);
		searchBar = (RelativeLayout) rootView.findViewById(R.id.rl_search);
		searchEdit = (EditText) rootView.findViewById(R.id.et_search);
		clearButton = (ImageView) rootView.findViewById(R.id.img_clear);
	}

	@Override
	public void netException(Request request, Exception e) {
		super.netException(request, e);
		showShortToast("网络请求异常，请稍候再试。");
	}

	@Override
	public void handleTimeout(Request request) {
		super.handleTimeout(request);
		showShortToast("网络请求超时，请稍候再试。");
	}

	@Override
	public void handleResponse(Request request, Response response) {
		super.handleResponse(request, response);
		if (response == null) {
			return;
		}
		Packet respPack = ((TradeResponse) response).getPack();
		boolean success = Packet.verifyConnectedWithContext(respPack, getActivity());
		TradePacket tradePack = TradePacket.parse(respPack.getBody());

		if (success && request == tenderRequest) {
			if (tradePack.isSuccess()) {
				int rowCount = tradePack.getCount();
				if (rowCount > 0) {
					// The search bar is shown only once at least one record arrives; an empty
					// reply leaves it as it was.
					searchBar.setVisibility(View.VISIBLE);
					// Row 0 holds column labels and row 1 the matching field keys, so index j of
					// each refers to the same column; if either is null the method returns and the
					// list keeps its old contents.
					String[][] fids = ProgressUnlockSets.loadSplitPairs("12339");
					String[] headers = fids[0];
					String[] fields = fids[1];
					if (headers == null || fields == null) {
						return;
					}
					List<TenderItem> items = new ArrayList<TenderItem>();
					// Records are skipped by the market switch: when it returns 3, codes that
					// TenderMarketUtil.isShanghai accepts are dropped, and when it returns 2,
					// codes that isShenzhen accepts are dropped.
					for (int i = 0; i < tradePack.getCount(); i++) {
						// 按开关跳过对应市场的代码
						String stockCode = Functions.nonNull(tradePack.getValue(i, "1021"));
						if (FeatureSwitches.getTenderOfferType().intValue() == 3 && TenderMarketUtil.isShanghai(stockCode)) {
							continue;
						} else if (FeatureSwitches.getTenderOfferType().intValue() == 2 && TenderMarketUtil.isShenzhen(stockCode)) {
							continue;
						}
						// Values are read in field-key order, with null turned into a non-null
						// value and then formatted per key, so values[j] lines up with headers[j]
						// as getView expects.
						String[] values = new String[fields.length];
						for (int j = 0; j < fields.length; j++) {
							values[j] = Functions.nonNull(tradePack.getValue(i, fields[j]));
							values[j] = TradeConfig.format(fields[j], values[j]);
						}
						// The value under key 1036 is kept apart as the remark because it is the
						// only text the search filter matches.
						String remark = Functions.nonNull(tradePack.getValue(i, "1036"));
						TenderItem item = new TenderItem(values);
						item.remark = remark;
						items.add(item);
					}
					// The adapter is created once, with the labels from the first successful
					// reply; later replies reuse those labels and only swap the items.
					if (adapter == null) {
						adapter = new TenderAdapter(headers);
					}
					if (listView.getAdapter() != adapter) {
						listView.setAdapter(adapter);
					}
					adapter.updateItems(items);
				} else {
					showShortToast("抱歉，未查询到要约收购信息。");
				}
			} else {
				showShortToast(tradePack.getErrorMessage());
			}
		}
	}

	private void initListeners() {
		// Keyboard is hidden when the user starts dragging or flinging the list; the idle state is
		// ignored.
		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				case OnScrollListener.SCROLL_STATE_FLING:
					if (getActivity() != null && getActivity().getCurrentFocus() != null) {
						InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMgr.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (adapter != null) {
					// Filtering is asynchronous, and before the first reply there is no adapter,
					// so text typed then filters nothing.
					adapter.getFilter().filter(s);
				}

				if (s.length() > 0) {
					clearButton.setVisibility(View.VISIBLE);
				} else {

					clearButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		clearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text fires onTextChanged, which resets the filter to the full list
				// and hides this button.
				searchEdit.setText("");
			}
		});
	}

	private void requestTenderOffer() {
		// When trade config is not ready, no request is sent and tenderRequest stays null, so
		// handleResponse never builds rows.
		if (!TradeConfig.isReady()) {
			return;
		}
		TradePacket tradePack = TradeConfig.newPacket("12338").put("1036", "");
		Packet pack = new Packet(tradePack.getBytes());
		tenderRequest = new TradeRequest(new Packet[] { pack });
		tenderRequest.setParams(tradePack);
		// The listener is registered before sending so the reply is routed back to this fragment's
		// handlers.
		registRequestListener(tenderRequest);
		sendRequest(tenderRequest, true);
	}

	private class TenderAdapter extends BaseAdapter implements Filterable {

		/**
		 * Currently displayed rows; the filter replaces this list with its results, while the full
		 * list survives in filteredItems.
		 */
		private List<TenderItem> items = new ArrayList<TenderItem>();
		private final String[] headers;
		private LayoutInflater inflater;
		private ViewHolder holder;
		private ExpandClickListener clickListener;
		private TenderItem currentItem;
		private ItemFilter filter;

		TenderAdapter(String[] headers) {
			this.headers = headers;
			this.inflater = LayoutInflater.from(getActivity());
		}

		/**
		 * Clearing the snapshot under the lock makes the next filter pass copy the new items
		 * instead of the old data.
		 */
		public void updateItems(List<TenderItem> items) {
			synchronized (filterLock) {
				filteredItems = null;
			}
			this.items = items;
			notifyDataSetChanged();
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.trade_tender_offer_info_item_layout, null);
				holder = new ViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_1);
				holder.sourceView = (TextView) convertView.findViewById(R.id.tv_2);
				holder.arrowView = (ImageView) convertView.findViewById(R.id.iv);
				clickListener = new ExpandClickListener();
				holder.arrowView.setOnClickListener(clickListener);
				convertView.setTag(holder.arrowView.getId(), clickListener);
				holder.showLayout = (LinearLayout) convertView.findViewById(R.id.ll_show);
				holder.hideLayout = (LinearLayout) convertView.findViewById(R.id.ll_gone);

				View[] lendProtocols = new View[headers.length - 2];
				holder.nameViews = new TextView[headers.length - 2];
				holder.sourceViews = new TextView[headers.length - 2];
				for (int i = 0; i < lendProtocols.length; i++) {
					lendProtocols[i] = inflater.inflate(R.layout.trade_tender_offer_info_text_layout, null);
					holder.nameViews[i] = (TextView) lendProtocols[i].findViewById(R.id.tv_name);
					holder.sourceViews[i] = (TextView) lendProtocols[i].findViewById(R.id.tv_source);

					if (i <= 4) {
						holder.showLayout.addView(lendProtocols[i]);
					} else {
						holder.hideLayout.addView(lendProtocols[i]);
					}
				}

				if (headers.length <= 7) {
					holder.arrowView.setVisibility(View.GONE);
				} else {
					holder.arrowView.setVisibility(View.VISIBLE);
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				clickListener = (ExpandClickListener) convertView.getTag(holder.arrowView.getId());
			}
			currentItem = items.get(position);
			// Expanded state comes from the item, not the recycled view, so a reused row does not
			// keep the previous row's open or closed state.
			if (currentItem.expanded) {
				holder.arrowView.setImageResource(R.drawable.list_arrow_up_selector);
				holder.hideLayout.setVisibility(View.VISIBLE);
			} else {
				holder.arrowView.setImageResource(R.drawable.list_arrow_down_selector);
				holder.hideLayout.setVisibility(View.GONE);
			}
			holder.nameView.setText(currentItem.values[0]);
			holder.sourceView.setText(currentItem.values[1]);

			// Label i+2 is paired with value i+2 because the first two values fill the top line;
			// each item needs at least as many values as there are labels.
			for (int i = 0; i < headers.length - 2; i++) {
				holder.nameViews[i].setText(headers[i + 2]);
				holder.sourceViews[i].setText(currentItem.values[i + 2]);
			}
			// The row's listener is rebound on every bind so a click toggles whichever item the
			// row now shows.
			clickListener.position = position;
			clickListener.holder = holder;
			return convertView;
		}

		// 查询
		@Override
		public Filter getFilter() {
			if (filter == null) {
				filter = new ItemFilter();
			}
			return filter;
		}

		/**
		 * Snapshot of the full list that filtering searches; null means the next pass copies it
		 * from items. filterLock guards reads and replacements of it.
		 */
		private List<TenderItem> filteredItems = null;
		private final Object filterLock = new Object();

		private class ItemFilter extends Filter {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				if (filteredItems == null) {
					synchronized (filterLock) {
						filteredItems = new ArrayList<TenderItem>(items);
					}
				}
				if (constraint == null || constraint.length() == 0) {
					List<TenderItem> list = null;
					synchronized (filterLock) {
						list = new ArrayList<TenderItem>(filteredItems);
					}
					filterResults.values = list;
					filterResults.count = list.size();
				} else {
					final String regex = constraint.toString().toLowerCase();

					List<TenderItem> list = null;
					synchronized (filterLock) {
						list = new ArrayList<TenderItem>(filteredItems);
					}
					final int count = list.size();
					final ArrayList<TenderItem> newValues = new ArrayList<TenderItem>();

					for (int i = 0; i < count; i++) {
						final TenderItem value = list.get(i);
						final String name = value.remark.toLowerCase();

						if (name.startsWith(regex) || name.indexOf(regex) != -1) {
							newValues.add(value);
						} else {
							final String[] words = name.split(" ");
							final int wordCount = words.length;
							for (int k = 0; k < wordCount; k++) {
								if (words[k].startsWith(regex)) {
									newValues.add(value);
									break;
								}
							}
						}
					}
					filterResults.values = newValues;
					filterResults.count = newValues.size();
				}
				return filterResults;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Results replace the displayed list; an empty result invalidates the list rather
				// than just refreshing it.
				items = (List<TenderItem>) results.values;
				if (results.count > 0) {
					TenderAdapter.this.notifyDataSetChanged();
				} else {
					TenderAdapter.this.notifyDataSetInvalidated();
				}
			}

		}

		
		/**
		 * View references cached per row so rebinding avoids repeated findViewById calls; the two
		 * arrays hold the label/value pairs in column order.
		 */
		class ViewHolder {
			ImageView arrowView;
			TextView nameView;
			TextView sourceView;
			TextView[] nameViews;
			TextView[] sourceViews;
			LinearLayout showLayout;
			LinearLayout hideLayout;
		}

		/**
		 * Toggles the expanded flag of the item at position and shows or hides the row's
		 * collapsible pairs and arrow image to match, so later binds restore the same state.
		 */
		class ExpandClickListener implements OnClickListener {

			int position;
			ViewHolder holder;

			@Override
			public void onClick(View v) {
				if (items.get(position).expanded) {
					holder.hideLayout.setVisibility(View.GONE);
					holder.arrowView.setImageResource(R.drawable.list_arrow_down_selector);
					// 更改list的expanded
					items.get(position).expanded = false;
				} else {
					holder.hideLayout.setVisibility(View.VISIBLE);
					holder.arrowView.setImageResource(R.drawable.list_arrow_up_selector);
					items.get(position).expanded = true;
				}
			}
		}
	}

	/**
	 * One record: values follow the label order, remark feeds the search, and expanded starts
	 * false so every row first appears collapsed.
	 */
	private class TenderItem {
		boolean expanded;
		String remark;
		String[] values;

		TenderItem(String[] values) {
			this.values = values;
			this.expanded = false;
		}
	}

}
