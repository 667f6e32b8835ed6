/*
 * Shows a four-column table whose rows are fetched page by page with packet 2998, each row tagged
 * with two codes so that a row click and a column-1 click open different stock screens. Showing,
 * resuming or resetting the fragment calls refresh, which runs sendPageRequest. That method sends
 * a one-shot page request and re-points the periodic auto request at the same offset.
 * handleResponse decodes each page with Stock2998Vo and appends it at the request's start offset.
 * Header clicks change sortKey and sortOrder and reload from row 0, but only sortOrder goes into
 * the packet.
 */
package app.market.chinext.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.AbstractRequest;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.Stock2998Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.ui.widget.TableLayoutGroup.OnContentScrollChangeListener;
import com.android.dazhihui.ui.widget.TableLayoutGroup.OnDrawContentCellCallBack;
import com.android.dazhihui.ui.widget.TableLayoutGroup.OnLoadingListener;
import com.android.dazhihui.ui.widget.TableLayoutGroup.OnTableLayoutClickListener;
import com.android.dazhihui.ui.widget.TableLayoutGroup.RowModel;
import com.android.dazhihui.util.Functions;

import app.margin.ui.ScrollUtil;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketResponse.ResponseData;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.main.core.ui.config.AppConfig;
import app.util.StockNavigator;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ParityListFragment extends MarketBaseFragment {

	public View rootView;
	/**
	 * 提示栏
	 */
	public View infoLayout;
	public TextView infoText;
	public ImageView infoClose;
	/**
	 * Static, so it is shared by every instance in the process: once the bar is closed, later
	 * instances hide it in initViews.
	 */
	public static boolean showInfoBar = true;
	
	public TableLayoutGroup tableLayout;

	public NioRequest hushenRequest;
	
	public String[] headerNames;
	/**
	 * Matched against sequenceIds in initViews to pick the initial sort column; the default 1
	 * selects column 3.
	 */
	public int sortKey = 1;
	/**
	 * Written into every page packet; sortByColumn receives false when this is 1 and true
	 * otherwise.
	 */
	public byte sortOrder = 1;
	/**
	 * Maps a table column index to a sort key: columns 0 to 2 give 0 and column 3 gives 1.
	 */
	public static final int[] sequenceIds = new int[] { 0, 0, 0, 1 };
	/**
	 * Rows asked for per request; also used by the more-rows test in handleResponse.
	 */
	public final int pageSize = 30;
	public float headerHeight;
	public float textSizeNormal;
	public float textSizeSmallest;
	
	/**
	 * Column index the table is sorted by and scrolled to on the first loaded page; stays 1 if no
	 * sequenceIds entry matches sortKey.
	 */
	public int sortLastColumn = 1;
	
	public static ParityListFragment newInstance(Bundle args) {
		ParityListFragment f = new ParityListFragment();
		f.setArguments(args);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.ah_parity_list_fragment_tablelayout, null);
		initViews();
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		// Data is requested before the superclass resume runs.
		refresh();
		super.onResume();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	
	@Override
	public void changeLookFace(LookFace face) {
		super.changeLookFace(face);
		// Before the views are built, only the superclass handles the theme; the rootView checks
		// below cover that case.
		if(face == null || getActivity() == null)	return;
		switch (face) {
		case BLACK:
			if(rootView != null){
				tableLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_black_market_list_bg));
				tableLayout.applyLookFace(face);
				infoLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_black_market_list_bg));
				infoText.setTextColor(0xFF7C8794);
			}
			break;
		case WHITE:
			if(rootView != null){
				tableLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_white_market_list_bg));
				tableLayout.applyLookFace(face);
				infoLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_white_market_list_bg));
				infoText.setTextColor(0xFF666666);
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void resetScroll(boolean isVisible) {
		// Scrolls back to the top only when becoming visible, but always reloads.
		if(rootView != null && isVisible){
			rootView.scrollTo(0, 0);
		}
		refresh();
	}

	@Override
	public void refresh() {
		// Reloads from the first visible row so the table keeps its place; before the table exists
		// it starts at 0. Passing true clears the current rows.
		super.refresh();
		if(tableLayout != null){
			sendPageRequest(tableLayout.getContentVisibleBeginPosition(), true);
		}else{
			sendPageRequest(0, true);
		}
	}

	@Override
	public void handleTimeout(Request request) {
		super.handleTimeout(request);
	}

	@Override
	public void netException(Request request, Exception e) {
		super.netException(request, e);
	}

	@Override
	public void handleResponse(Request request, Response response) {
		try {
			// A response of another type throws ClassCastException; it is caught below and
			// finishLoading still runs.
			PacketResponse pr = (PacketResponse) response;
			if(pr == null)	return;
			ResponseData rd = pr.getResponseData();
			if(rd != null && rd.id == 2998){
				byte[] data = rd.body;
				if(data != null && tableLayout != null){
					ByteReader reader = new ByteReader(data);
					// The body starts with three shorts: the total count, one value that is
					// skipped, and the number of rows in this page.
					int count = reader.readShort();			//服务器股票总数
					reader.readShort();
					int curcount = reader.readShort();
					
					// The request's result is the page start offset. Example: start 30, 30 rows,
					// total 100 gives 60 < 100 with a full page, so more rows exist. Start 90, 10
					// rows, total 100 gives 100 < 100, which is false.
					boolean hasNext = (request.getResult() != null
							&& (((Integer) request.getResult()) + curcount) < count
							&& (curcount >= pageSize || ((Integer) request.getResult()) + pageSize < count)) ? true
							: false;
					tableLayout.setLoadingDown(hasNext);
					
					//取得当前数据的个数 后将数据填充
					Stock2998Vo stockVo = new Stock2998Vo();
					List<RowModel> dataModels = new ArrayList<RowModel>();
					for(int i = 0; i < curcount; i++){
						RowModel model = new RowModel();
						String[] tempData = new String[headerNames.length];
						int[] cellsColors = new int[headerNames.length];
						// A row that fails to decode drops the whole page, after the loading-down
						// flag has been set; finally still runs.
						if(!stockVo.decode(reader)){
							reader.close();
							return;
						}
						stockVo.getData(headerNames, tempData, cellsColors);
						model.cells = tempData;
						model.colors = cellsColors;
						// tags[0] holds codeH and tags[1] holds codeA; the two click handlers read
						// them by these indexes.
						model.key = Functions.formatCode(stockVo.codeH);
						model.selected = true;
						model.tags = new Object[]{stockVo.codeH, stockVo.codeA};
						dataModels.add(model);
					}
					reader.close();
					// Rows are placed at the page's start offset; with no result, the decoded rows
					// are discarded.
					if(request.getResult() != null){
						int begin = (Integer) request.getResult();
						tableLayout.appendRows(dataModels, begin);
						// Only the first appended page scrolls to the sort column.
						if (isFirstLoad) {
							tableLayout.scrollToColumn(sortLastColumn);
						}
						isFirstLoad = false;
					}
				}
			}
			
		} catch (Exception e) {
			Log.e("ParityListFragment", "failed to handle 2998 response", e);
		} finally{
			// Runs on every path, including early returns and exceptions, so the table's loading
			// state always ends.
			finishLoading();
		}
	}

	@Override
	public void show() {
		// Data is requested before the superclass show runs.
		refresh();
		super.show();
	};

	/**
	 * Needs both rootView and an attached activity; onCreateView calls it right after inflating.
	 */
	public void initViews() {
		FragmentActivity atv = getActivity();
		if (rootView == null || atv == null) {
			return;
		}
		infoLayout = rootView.findViewById(R.id.info_ll);
		infoText = (TextView)rootView.findViewById(R.id.info_tv);
		infoClose = (ImageView)rootView.findViewById(R.id.info_close);
		if (!showInfoBar) {
			infoLayout.setVisibility(View.GONE);
		}
		infoClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				infoLayout.setVisibility(View.GONE);
				showInfoBar = false;
			}
		});
		// tablelayout
		tableLayout = (TableLayoutGroup) rootView
				.findViewById(R.id.tablelayout);
		tableLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		headerNames = getResources().getStringArray(R.array.ah_module_table_header);
		headerHeight = getResources().getDimension(R.dimen.dip17);
		textSizeNormal = getResources().getDimension(R.dimen.dip15);
		textSizeSmallest = getResources().getDimension(R.dimen.font_smallest);
		// The search starts at index 1, so column 0 is never chosen. Example: sortKey 1 matches
		// sequenceIds[3], giving sortLastColumn 3.
		if (sortKey != 0) {
			for (int i = 1; i < sequenceIds.length; i++) {
				if (sortKey == sequenceIds[i]) {
					sortLastColumn = i;
					break;
				}
			}
		}
		tableLayout.setContinuousLoading(true);
		tableLayout.setFirstColumnAlign(Align.LEFT);
		tableLayout.setColumnAlign(Align.CENTER);
		// Only the header of column 3 is clickable. Columns 1 and 2 are drawn by the cell callback
		// below, and in the body only column 1 is clickable.
		tableLayout.setColumnClickable(new boolean[] { false, false, false, true });
		tableLayout.setColumnDrawable(new boolean[] { false, true, true, false });
		tableLayout.setHeaderColumn(headerNames);
		tableLayout.sortByColumn(sortLastColumn, sortOrder == 1 ? false : true);
		tableLayout.setmContentColumnClickArray(new boolean[] { false, true, false, false});
		// Pulling up reloads from row 0 without clearing. Pulling down requests from totalCount,
		// the number of rows already loaded.
		tableLayout.setOnLoadingListener(new OnLoadingListener() {
			@Override
			public void loadingUp() {
				sendPageRequest(0, false);
			}
			
			@Override
			public void loadingDown(int totalCount) {
				sendPageRequest(totalCount, false);
			}
		});
		tableLayout
		.setOnContentScrollChangeListener(new OnContentScrollChangeListener() {

			@Override
			public int resetFirstPosition(int position) {
				// The first visible position is adjusted by ScrollUtil before the table uses it.
				return ScrollUtil.clampOffset(this, position);
			}

			@Override
			public void onScrollYChange(int ty, int lastTy) {
				// The auto-refresh request follows the scroll, so periodic updates cover the rows
				// now on screen.
				scheduleAutoRequest(ty);
			}
		});
		tableLayout.setOnTableLayoutClickListener(new OnTableLayoutClickListener() {
			@Override
			public void onTableRowClick(RowModel rowModel, int position) {
				// Builds a StockVo for every loaded row from tags[0]. firstId is found by identity
				// and stays 0 if the clicked row is not in the list.
				List<RowModel> dataModels = tableLayout.getDataModel();
				Vector<StockVo> stockList = new Vector<>();
				int firstId = 0;
				for (int i = 0; i < dataModels.size(); i++) {
					RowModel model = dataModels.get(i);
					if (model == rowModel)	firstId = i;
					StockVo stockVo = new StockVo(model.cells[0], (String)model.tags[0], model.type, model.isLoanable);
					stockList.add(stockVo);
				}
				Bundle bundle = new Bundle();
				Object object = stockList.get(firstId);
				// A code starting with "BI" opens a market screen by name instead of the stock
				// pager.
				if (!TextUtils.isEmpty(((StockVo) object).getCode()) && ((StockVo) object).getCode().startsWith("BI")) {
					MarketVo marketVo = new MarketVo(((StockVo) object).getName(), false, false, -1);
					Functions.openMarketScreen(getActivity(), marketVo, ((StockVo) object).getCode());
				} else {
					bundle.putParcelable("stock_vo", (Parcelable)object);
					StockNavigator.open(getActivity(), stockList, firstId, bundle);
				}
			}
			
			@Override
			public void onTableHeaderClick(int columNumber) {
				// Columns 0 to 2 all map to sort key 0. A repeat click on the same key flips
				// sortOrder between 1 and 0, while a new key resets it to 1. Example: with the
				// default key 1, clicking column 3 flips the order from 1 to 0.
				int column = getSequenceIdByColumn(columNumber);
				if (ParityListFragment.this.sortKey == column) {
					sortOrder = (byte) (ParityListFragment.this.sortOrder == 0 ? 1 : 0);
				}else {
					ParityListFragment.this.sortKey = column;
					sortOrder = 1;
				}
				tableLayout.sortByColumn(columNumber, ParityListFragment.this.sortOrder == 1 ? false : true);
				tableLayout.notifyDataSetChanged();
				// Sorting changes the server order, so the table is cleared and reloaded from row
				// 0.
				sendPageRequest(0, true);
			}
			
			@Override
			public void onTableColumnClick(RowModel rowModel, int index, int column) {
				// Same pager as a row click, but built from tags[1], and with no "BI" check.
				if (column == 1) {
					List<RowModel> dataModels = tableLayout.getDataModel();
					Vector<StockVo> stockList = new Vector<>();
					int firstId = 0;
					for (int i = 0; i < dataModels.size(); i++) {
						RowModel model = dataModels.get(i);
						if (model == rowModel)	firstId = i;
						StockVo stockVo = new StockVo(model.cells[0], (String)model.tags[1], model.type, model.isLoanable);
						stockList.add(stockVo);
					}
					Bundle bundle = new Bundle();
					bundle.putParcelable("stock_vo", (Parcelable)stockList.get(firstId));
					StockNavigator.open(getActivity(), stockList, firstId, bundle);
				}
			}
			
			@Override
			public void onTablePlateClick(RowModel rowModel) {
			}
		});
		tableLayout.setOnDrawContentCellCallBack(new OnDrawContentCellCallBack() {
			
			@Override
			public void drawContentCell(Canvas canvas, Paint paint, Rect rect, String text, int color) {
				canvas.save();
				// Cells carrying two values are encoded as "first#second" and drawn as two
				// right-aligned lines; text without "#" is left undrawn by this callback. A cell
				// ending in "#" has an empty second value.
				if (text.contains("#")) {
					String at[] = text.split("#", -1);
					String aFirth = at[0], aSecond = at[1];
					// The right edge for both lines sits at three quarters of the cell width,
					// taken before the 10-pixel insets shrink the rect.
					int left = rect.left + (rect.right - rect.left) * 3 / 4;			//留边右对齐
					rect.left = rect.left + 10;
					rect.top = rect.top + 10;
					rect.right = rect.right - 10;
					rect.bottom = rect.bottom - 10;
					paint.setFakeBoldText(false);
					paint.setColor(color);

					paint.setTextSize(textSizeNormal);
					// Splits the vertical space left after both lines into three equal gaps:
					// above, between and below the text. The second line is set to the smallest
					// size used in this sum.
					int gap = (int) (rect.height() - textSizeNormal - textSizeSmallest)/3;
					// Example: inset height 80, normal size 30 and smallest size 20 give gap 10,
					// so the first line is placed at top+10 and the second at top+50.
					tableLayout.drawText(aFirth, left, rect.top + gap, Align.RIGHT, canvas, paint);
					paint.setTextSize(textSizeSmallest);
					tableLayout.drawText(aSecond, left, rect.top + 2 * gap + (int)textSizeNormal, Align.RIGHT, canvas, paint);
				}
				canvas.restore();
			}
		});
		// Applies the current theme once the views exist, since changeLookFace skips its work
		// while rootView is null.
		changeLookFace(mLookFace);
	}
	
	/**
	 * The packet carries begin, pageSize and sortOrder. hushenRequest keeps only the latest
	 * one-shot request.
	 */
	public final void sendPageRequest(int begin, boolean clear){
        PacketWriter writer = new PacketWriter(2998);
        writer.writeShort(begin);
        writer.writeShort(pageSize);
        writer.writeByte(sortOrder);
        writer.setName("市场-AH股价--begin="+begin);
        
        hushenRequest = new NioRequest(writer);
        hushenRequest.setBegin(begin);
		registRequestListener(hushenRequest);
		sendRequest(hushenRequest);
		
		// The auto request is re-pointed at the same offset. When clear is set, the rows are reset
		// only after the request has been sent.
		scheduleAutoRequest(begin);
		if(clear && tableLayout != null){
			tableLayout.resetData();
		}
	}

	/**
	 * Builds the same packet as sendPageRequest and installs it as the periodic request. A
	 * configured period of 0 becomes 5 seconds, so 5000 ms, while 3 gives 3000 ms.
	 */
	public final void scheduleAutoRequest(int begin) {
		PacketWriter writer = new PacketWriter(2998);
        writer.writeShort(begin);
        writer.writeShort(pageSize);
        writer.writeByte(sortOrder);
        writer.setName("市场-自动包-AH股价--begin="+begin);
		AbstractRequest request = new NioRequest(writer);
		request.setBegin(begin);
		registRequestListener(request);
		int autoRefreshSeconds = AppConfig.getInstance().getRefreshSeconds();
		setAutoRequestPeriod((autoRefreshSeconds == 0 ? 5 : autoRefreshSeconds) * 1000);
		setAutoRequest(request);
	}
	
	@Override
	public void switchChild(int index) {
		
	}

	/**
	 * Any column outside 0 to 3 gives 0. Example: -1 or 4 gives 0, and 3 gives 1.
	 */
	public final int getSequenceIdByColumn(int column) {
		int columnId = (column < 0 || column >= sequenceIds.length) ? 0
				: sequenceIds[column];
		return columnId;
	}
	
	/**
	 * Set to false after the first page is appended; nothing in this class sets it back to true.
	 */
	public boolean isFirstLoad = true;
	
}
