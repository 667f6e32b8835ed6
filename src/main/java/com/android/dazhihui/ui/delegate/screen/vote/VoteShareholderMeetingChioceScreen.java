/*
 * Shows the shareholder meetings open for voting, with an optional pair of tabs (all meetings and
 * the user's own votes) and a search box that narrows the list by stock code. On start, init reads
 * the starting tab from the intent extras, builds the views, wires the listeners and, for tab 0,
 * requests all meetings. handleResponse tells replies apart by comparing the request against the
 * three stored request fields: list replies rebuild the meetings vector and install a fresh
 * MeetingAdapter. Typing in the search box feeds that adapter's filter, which swaps the shared
 * meetings vector. Tapping a row sends a vote request, and its reply decides which follow-up
 * screen to open.
 */
package com.android.dazhihui.ui.delegate.screen.vote;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.google.android.material.tabs.TabLayout;

import app.core2.AppContext;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.vote.reminder.MeetingInfo;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.util.FeatureSwitches;

import java.util.Vector;

/**
 * 新投资通服务股东大会选择界面
 */

public class VoteShareholderMeetingChioceScreen extends
		DelegateBaseActivity implements
		DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {

	public DzhHeader header;
	/**
	 * Intent extra key that preselects a tab: 0 shows all meetings and 1 shows the user's own
	 * votes.
	 */
	public static String votePositionKey = "votePosition";
	public TabLayout tabLayout;
	/**
	 * Index of the selected tab; init may preset it from the extras and the tab listener updates
	 * it.
	 */
	public int tabPosition = 0;
	public ListView listView;
	public LinearLayout contentLayout;
	/**
	 * The list the adapter currently shows. It is rebuilt on each list reply and replaced by the
	 * filter's results, so after a search it holds only the matching rows.
	 */
	public Vector<MeetingInfo> meetings;
	public LayoutInflater inflater;
	public MeetingAdapter adapter;

	/**
	 * Each request is kept so handleResponse can match a reply to its request by reference.
	 */
	public TradeRequest loadRequest;
	public TradeRequest listRequest;
	public TradeRequest voteRequest;

	// 搜索
	public RelativeLayout searchLayout;
	public EditText searchEdit;
	public ImageView clearButton;

	@Override
	public void changeLookFace(LookFace lookFace) {
		super.changeLookFace(lookFace);
		header.refreshLookFace();
	}

	/**
	 * Header children report their id through the view tag; tag 0 closes the screen and every
	 * other tag is ignored.
	 */
	@Override
	public boolean OnChildClick(View v) {
		final int id = (Integer) v.getTag();
		switch (id) {
		case 0:
			finish();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void createTitleObj(Context mContext,
			DzhHeader.TitleConfig objConfig) {
		 objConfig.flags = 4392;
	        objConfig.title = this.getResources().getString(R.string.TradeMenu_VoteShareholderMeeting);
	        objConfig.listener = this;
	}

	@Override
	public void getTitle(DzhHeader header) {
		this.header = header;
	}
	
	public final void initViews() {
		inflater = LayoutInflater.from(this);
		// 标题
		header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
		header.setup(this, this);
		
		// Tabs exist only when the feature switch is on; otherwise tabLayout stays null and only
		// the all-meetings list is ever requested.
		if(FeatureSwitches.isVoteTabEnabled()) {
			tabLayout = (TabLayout) findViewById(R.id.tab);
			tabLayout.setVisibility(View.VISIBLE);
			String[] s = {"全部投票", "我的投票"};
			for(int i=0; i<2; i++) {
				TabLayout.Tab t = tabLayout.newTab();
				t.view.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						return true;
					}
				});
				t.setText(s[i]);
				tabLayout.addTab(t);
				
			}
			
			// The listener is attached after both tabs are added, so the first tab becoming
			// selected while tabs are added sends no request.
			tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
				@Override
				public void onTabSelected(TabLayout.Tab tab) {
					// Clearing the search text first also resets the old adapter's filter before
					// the new list arrives.
					if (searchEdit != null) {
						searchEdit.setText("");
					}
				    tabPosition = tabLayout.getSelectedTabPosition();
					// 全部投票
					if (tabPosition == 0) {
						requestAllMeetings();
					}
					// 我的投票
					else if (tabPosition == 1) {
						requestMyMeetings();
					}
				}

				@Override
				public void onTabUnselected(TabLayout.Tab tab) {

				}

				@Override
				public void onTabReselected(TabLayout.Tab tab) {

				}
			});
			
			// Selecting a preset tab here fires the listener above, so tabPosition 1 loads the
			// user's own list; init requests only for tab 0, which avoids a second request.
			if(tabPosition != 0){
				TabLayout.Tab t = tabLayout.getTabAt(tabPosition) ;
				t.select();
			}
			
		}


		// 内容显示
		listView = (ListView) findViewById(R.id.listview);
		contentLayout = (LinearLayout) findViewById(R.id.ll);

		// 搜索框
		this.searchLayout = (RelativeLayout) findViewById(R.id.rl_search);
		this.searchEdit = (EditText) findViewById(R.id.et_search);
		this.clearButton = (ImageView) findViewById(R.id.img_clear);
	}

	/**
	 * Must run after initViews, because it dereferences listView, searchEdit and clearButton.
	 */
	public final void bindListeners() {
		// 列表滚动监听
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// SCROLL_STATE_FLING 滑动时 (完全静止为0)
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					// The soft keyboard is hidden only on a fling, not on a slow drag.
					View focusView = (VoteShareholderMeetingChioceScreen.this)
							.getCurrentFocus();
					if (focusView != null) {
						// 隐藏输入法
						((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
								.hideSoftInputFromWindow(
										focusView.getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each keystroke refilters the whole list; before the first list reply there is no
				// adapter, so the typed text only toggles the clear button.
				if (adapter != null)
					adapter.getFilter().filter(s);
				if (s.length() > 0) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchEdit.setText("");
			}
		});

	}

	// 请求所有的股东大会
	public final void requestAllMeetings() {

		// Without a trade login nothing is sent and the list stays as it was.
		if (!TradeConfig.isTradeLoggedIn()) {
			return;
		}

		TradePacket packet = TradeConfig.createPacket("12880")
				.put("1026", "1")
				.put("6083", "1")
				.put("2315", "0");
		Packet[] packets = new Packet[] { new Packet(packet.toBytes()) };
		loadRequest = new TradeRequest(packets);

		registRequestListener(loadRequest);
		sendRequest(loadRequest, true);
	}

	// 请求我的股东大会
	public final void requestMyMeetings() {
		// Unlike the all-meetings request, this one uses setCallback instead of
		// registRequestListener; handleResponse still matches its reply against listRequest.
		TradePacket packet = TradeConfig.createPacket("22264")
				.put("1206", "")
				.put("1277", "")
				.put("1972", "")
				.putInt("2315", 0);
		Packet[] packets = new Packet[] { new Packet(packet.toBytes()) };
		listRequest = new TradeRequest(packets);

		listRequest.setCallback(this);
		sendRequest(listRequest, true);
	}

	/**
	 * Sent when a row is tapped; its reply picks the next screen in the voteRequest branch of
	 * handleResponse.
	 */
	public final void requestVote(String votecode) {
		TradePacket tp = TradeConfig.createPacket("12882")
				.put("6075", votecode)
				.putInt("6077", 0)
				.put("1026", "1")
				.put("2315", "0");
		Packet reqPacket = new Packet(tp.toBytes());
		TradeRequest request = new TradeRequest(new Packet[] { reqPacket });
		voteRequest = request;
		this.registRequestListener(voteRequest);
		// The vote code is attached to the request through setError before sending.
		voteRequest.setError(votecode);
		sendRequest(voteRequest, true);

	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setContentView(R.layout.vote_shareholdermeeting_layout);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			tabPosition = extras.getInt(votePositionKey, tabPosition);
		}
		initViews();
		bindListeners();
		// Tab 1 needs no request here, because selecting that tab in initViews already sent one.
		if (tabPosition == 0) {
			requestAllMeetings();
		}
	}

	@Override
	public void handleResponse(Request request, Response response) {
		super.handleResponse(request, response);
		// Both list requests share one parser, so either tab fills the same meetings vector and
		// row layout.
		if (request == loadRequest || request == listRequest) {
			Packet pack = ((TradeResponse) response).getPack();
			if (!Packet.verifyConnectedWithContext(pack, this)) {
				Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

				return;
			}
			TradePacket tPacket = TradePacket.parse(pack.getBody());

			// The shown rows are emptied before the success check, so a failed or empty reply
			// leaves an empty list instead of the previous results.
			if (adapter != null) {
				if (meetings != null) {
					meetings.clear();
				}
				adapter.notifyDataSetChanged();
			}

			// On failure, and below on zero rows, the no-record background is shown.
			if (!tPacket.isSuccess()) {
				contentLayout.setBackgroundResource(R.drawable.norecord);
				this.promptTrade(tPacket.getMessage());
				return;
			}
			// Each row becomes a MeetingInfo; a missing field becomes "" so the adapter and the
			// filter never see null strings.
			int count = tPacket.getRowCount();
			// 如果投资通服务返回空，背景显示“暂无记录”
			if (count == 0) {
				contentLayout.setBackgroundResource(R.drawable.norecord);
				return;
			}
			contentLayout.setBackground(null);
			searchLayout.setVisibility(View.VISIBLE);
			meetings = new Vector<MeetingInfo>();
			for (int i = 0; i < count; i++) {
				MeetingInfo info = new MeetingInfo();

				info.stockName = tPacket.getValue(i, "2532") == null ? "" : tPacket.getValue(
						i, "2532");
				info.meetingName = tPacket.getValue(i, "2527") == null ? "" : tPacket
						.getValue(i, "2527");
				info.meetingDate = tPacket.getValue(i, "1022") == null ? "" : tPacket.getValue(
						i, "1022");
				info.lastTradeDate = tPacket.getValue(i, "1023") == null ? "" : tPacket.getValue(
						i, "1023");

				// vote code
				info.voteCode = tPacket.getValue(i, "6075") == null ? "" : tPacket
						.getValue(i, "6075");

				info.stockCode = tPacket.getValue(i, "6003") == null ? "" : tPacket
						.getValue(i, "6003");

				// Stock code and name have fallback keys: if 6003 is empty, 1036 is used, and if
				// 2532 is empty, 1037 is used.
				if (TextUtils.isEmpty(info.stockCode)) {
					info.stockCode = tPacket.getValue(i, "1036") == null ? ""
							: tPacket.getValue(i, "1036");
				}

				if (TextUtils.isEmpty(info.stockName)) {
					info.stockName = tPacket.getValue(i, "1037") == null ? "" : tPacket
							.getValue(i, "1037");
				}
				meetings.add(info);
			}

			// A new adapter each time also brings a new filter snapshot, so searches after a
			// reload run on the fresh list.
			adapter = new MeetingAdapter();
			listView.setAdapter(adapter);

		} else if (request == voteRequest) {
			Packet pack = ((TradeResponse) response).getPack();
			if (!Packet.verifyConnectedWithContext(pack, this)) {
				return;
			}
			TradePacket tPacket = TradePacket.parse(pack.getBody());

			if (!tPacket.isSuccess()) {
				promptTrade(tPacket.getMessage());
				return;
			} else {

				// 判断是否有多个议案并且多个议案的1036字段是否相同
				int count = tPacket.getRowCount();
				// An empty proposal list shows a message and opens no screen.
				if (count == 0) {
					showMessage("无可投票议案");
					return;
				}
				// If any row's 1036 value differs from row 0's (for example "A" then "B"), the
				// user must pick one on VoteCodeChoiceNew; if all match ("A", "A"), row 0's value
				// is used as the vote code.
				String voteCodeOne = tPacket.getValueOrDefault(0, "1036", "");
				for (int i = 1; i < count; i++) {
					if (!voteCodeOne.equals(tPacket.getValueOrDefault(i,"1036",""))) {
						Bundle voteCodeBundle = new Bundle();
						voteCodeBundle.putString("num", (String) request.getResult());
						startActivity(VoteCodeChoiceNew.class, voteCodeBundle);
						return;
					}
				}

				// The account type comes from row 0 only, trimmed, and is "" when that field is
				// absent.
				String accountType="";
				if(tPacket.getValue(0,"1021")!=null){
					accountType = tPacket.getValue(0,"1021").trim();
				}
				// With more than one shareholder account of that type, the user picks one on
				// VoteAccountChoice; otherwise VoteMainScreen opens directly.
				String [] gfzh = TradeConfig.getShareholderAccounts(accountType);

				// 判断股东账号是否大于一个 如果大于就还需要进行选择
				if (gfzh.length>1) {
					Bundle accountBundle = new Bundle();
					accountBundle.putString("votecode", voteCodeOne);
					accountBundle.putString("num", (String) request.getResult());
					accountBundle.putString("account_type", accountType);
					startActivity(VoteAccountChoice.class, accountBundle);
				}
				else {
					Bundle voteCodeBundle = new Bundle();
					voteCodeBundle.putString("votecode", voteCodeOne);
					voteCodeBundle.putString("num", (String) request.getResult());
					startActivity(VoteMainScreen.class, voteCodeBundle);
				}

			}
		}

	}

	/**
	 * Errors are shown only while this screen is the current activity, so a screen in the
	 * background stays silent.
	 */
	@Override
	public void handleTimeout(Request request) {
		super.handleTimeout(request);
		if (this == AppContext.getInstance().getCurrentActivity()) {
			showNetError(1);
		}

	}

	@Override
	public void netException(Request request, Exception e) {
		super.netException(request, e);
		if (this == AppContext.getInstance().getCurrentActivity()) {
			showNetError(9);
		}

	}

	/**
	 * Reads the outer meetings field on every call, so the filter replacing that field changes
	 * what the list shows.
	 */
	public class MeetingAdapter extends BaseAdapter implements Filterable {

		@Override
		public int getCount() {
			return meetings.size();
		}

		@Override
		public Filter getFilter() {

			if (meetingFilter == null) {
				meetingFilter = new MeetingFilter();
			}

			return meetingFilter;
		}

		@Override
		public Object getItem(int i) {
			// The item is the meeting name, not the MeetingInfo.
			return meetings.get(i).meetingName;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		/**
		 * Views are recycled: the holder is kept in the default tag and the click listener under
		 * the item layout's id, so a reused row keeps its listener and only updates the position.
		 */
		@Override
		public View getView(int i, View view, ViewGroup viewgroup) {
			ViewHolder holder;
			MeetingItemClickListener itemClickListener;
			if (view == null) {

				view = inflater.inflate(R.layout.vote_shareholdmeeting_choice_item_layout, null);
				holder = new ViewHolder();
				holder.stockName = (TextView) view.findViewById(R.id.tv_stock_name);
				holder.meetingName = (TextView) view.findViewById(R.id.tv_meeting_name);
				holder.convenerName = (TextView) view.findViewById(R.id.tv_gddhzkr);
				holder.chairName = (TextView) view.findViewById(R.id.tv_zhjyr);
				holder.stockCode = (TextView) view.findViewById(R.id.tv_stock_code);
				holder.itemLayout = (RelativeLayout) view.findViewById(R.id.ll_meeting_item);

				itemClickListener = new MeetingItemClickListener();
				holder.itemLayout.setOnClickListener(itemClickListener);

				view.setTag(holder);
				view.setTag(holder.itemLayout.getId(), itemClickListener);

			} else {
				holder = (ViewHolder) view.getTag();
				itemClickListener = (MeetingItemClickListener) view
						.getTag(holder.itemLayout.getId());
			}

			// Each row shows the stock name, the meeting name and the stock code; convenerName
			// shows the meeting date and chairName the last trade date.
			if (meetings != null && meetings.size() > i) {
				holder.stockName.setText(meetings.get(i).stockName);

				holder.meetingName.setText(meetings.get(i).meetingName);

				holder.convenerName.setText(meetings.get(i).meetingDate);

				holder.chairName.setText(meetings.get(i).lastTradeDate);

				holder.stockCode.setText(meetings.get(i).stockCode);
				itemClickListener.setPosition(i);
			}

			return view;
		}

		public class ViewHolder {
			public TextView stockName;
			public TextView meetingName;
			public TextView convenerName;
			public TextView chairName;
			public TextView stockCode;
			public RelativeLayout itemLayout;
		}

		/**
		 * One instance per row view, re-pointed to a new index each time the row is bound.
		 */
		public class MeetingItemClickListener implements View.OnClickListener {
			public int p;

			public void setPosition(int position) {
				this.p = position;
			}

			@Override
			public void onClick(View v) {
				// The index is looked up in meetings when the click happens, so in a filtered list
				// it refers to the filtered row.
				requestVote(meetings.get(p).voteCode);
			}
		}

		public MeetingFilter meetingFilter;

		/**
		 * Full copy of the list, taken on the first filter run; every later search filters this
		 * copy, so clearing the query brings back all rows.
		 */
		public Vector<MeetingInfo> mTemp;

		/**
		 * Guards the copies made from mTemp, because performFiltering runs off the UI thread.
		 */
		public final Object lock = new Object();

		public class MeetingFilter extends Filter {

			/**
			 * Matching is case-insensitive on the stock code: a row matches when its lowercased
			 * code contains the lowercased query, so "600" matches "600519".
			 */
			@Override
			public FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();

				// 首次过滤时保存完整数据的副本
				if (mTemp == null) {
					// The snapshot copies meetings as it was before any filtering.
					synchronized (lock) {
						mTemp = new Vector<>(
								VoteShareholderMeetingChioceScreen.this.meetings);
					}
				}

				// An empty query returns a copy of the full snapshot.
				if (constraint == null || constraint.length() == 0) {
					Vector<MeetingInfo> list;
					synchronized (lock) {
						list = new Vector<>(mTemp);
					}
					results.values = list;
					results.count = list.size();
				} else {
					String prefixString = constraint.toString().toLowerCase();

					Vector<MeetingInfo> values;
					synchronized (lock) {
						values = new Vector<>(mTemp);
					}

					final int count = values.size();
					final Vector<MeetingInfo> newValues = new Vector<>();

					for (int i = 0; i < count; i++) {
						final MeetingInfo value = values.get(i);
						// stockCode is never null here, because the list parser stores "" for a
						// missing value.
						final String valueText = value.stockCode.toString()
								.toLowerCase();

						// First match against the whole, non-splitted value
						if (valueText.startsWith(prefixString)
								|| valueText.indexOf(prefixString.toString()) != -1) {
							newValues.add(value);
						} else {
							final String[] words = valueText.split(" ");
							final int wordCount = words.length;

							// Start at index 0, in case valueText starts with
							// space(s)
							for (int k = 0; k < wordCount; k++) {
								if (words[k].startsWith(prefixString)) {
									newValues.add(value);
									break;
								}
							}
						}
					}

					results.values = newValues;
					results.count = newValues.size();
				}

				return results;
			}

			/**
			 * Runs on the UI thread and replaces the outer meetings field; a zero-row result
			 * invalidates the list instead of only refreshing it.
			 */
			@Override
			public void publishResults(CharSequence constraint,
					FilterResults results) {
				// noinspection unchecked
				meetings = (Vector<MeetingInfo>) results.values;
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		}

	}

}
