/*
 * Configures a history query screen from the category passed in its arguments. For categories
 * 12702, 12704, 12706 and 12708 it adds fixed request fields, sorts in reverse, uses the special
 * layout, sets a query type, and reloads when shown again with a request pending. Any other
 * category keeps the base request and switches to two-column mode. Tapping a row opens a detail
 * popup, and the theme's query style is applied again on resume and on show.
 */
package app.trade.cancel;

import android.os.Bundle;

import com.android.dazhihui.ui.widget.TableLayoutGroup;

import app.trade.function.adapter.InfoQueryAdapter;
import app.trade.protocol.TradePacket;
import app.trade.protocol.ui.HistoryQueryFragment;
import app.util.FeatureSwitches;
import app.core.ThemeManager;

/**
 * 场外查询
 * 
 */
public class BaseOtcQueryFragment extends HistoryQueryFragment {

	public String title;
	
	@Override
	public void onRowSelected(TableLayoutGroup.RowModel rowModel, int row, String[] values, String[] backColors) {
		showDetailPopup(rowModel, row, values, backColors);
	}

	@Override
	public TradePacket finishRequest(TradePacket tradePacket) {
		// 12702 and 12706 also set field 1214 to "0". All four categories set 1277 to 10000 and
		// 2315 to "2", and any other category sends the packet unchanged.
		switch (category) {
		case 12702:
			tradePacket.put("1214", "0").put("1277", "10000").put("2315", "2");
			break;
		case 12704:
			tradePacket.put("2315", "2").put("1277", "10000");
			break;
		case 12706:
			tradePacket.put("1214", "0").put("2315", "2").put("1277", "10000");
			break;
		case 12708:
			tradePacket.put("2315", "2").put("1277", "10000");
			break;
		default:
			break;
		}
		return tradePacket;
	}

	@Override
	public void readArguments() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// A missing category reads as 0, which matches no case below, so each switch takes its
			// default branch. If there is no bundle at all, the fields keep their earlier values.
			category = bundle.getInt("category", 0);
			pendingQueryKey = bundle.getString("filter");
			title = bundle.getString("title", "");
		}
	}

	@Override
	public void onBindViews() {
		switch (category) {
		case 12702:
			sortOrder = "reverse_sort";
			break;
		case 12704:
			sortOrder = "reverse_sort";
			break;
		case 12708:
			sortOrder = "reverse_sort";
			break;
		case 12706:
			sortOrder = "reverse_sort";
			break;

		default:
			break;
		}

	}

	@Override
	public void onInitListeners() {
		switch (category) {
		case 12702:
			hasSpecialLayout = true;
			break;
		case 12704:
			hasSpecialLayout = true;
			break;
		case 12708:
			hasSpecialLayout = true;
			break;
		case 12706:
			hasSpecialLayout = true;
			break;

		default:
			// Only categories outside the four OTC ones get two-column mode; those four get the
			// special layout instead.
			hasTwoColumnMode = true;
			break;
		}
	}

	@Override
	public QueryConfig resolveQueryConfig(QueryConfig queryConfig) {
		// 12702 and 12704 map to type 2, and 12706 and 12708 map to type 16. Other categories keep
		// whatever type the passed-in config already had.
		switch (category) {
		case 12702:
		case 12704:
			queryConfig.type = 2;
			break;
		case 12706:
		case 12708:
			queryConfig.type = 16;
			break;

		default:
			break;
		}
		
		// Under flag 8661 the range choices become the three labels, paired in order with the
		// offsets -6, -15 and -30.
		if (FeatureSwitches.getFlag()==8661) {
			setRangeArgs("近一周","近半月","近一月",-6,-15,-30);
		}

		return queryConfig;
	}
	
	@Override
	public void onAdapterCreated(InfoQueryAdapter adapter) {
		super.onAdapterCreated(adapter);
		adapter.setShowIcon(true);
		adapter.setMode(8);
	}

	@Override
	public void onResume() {
		super.onResume();
		queryStyle = ThemeManager.getInstance().getQueryStyle();
		setQueryStyle(queryStyle);
	}



	@Override
	public void show() {
		super.show();
		// With nothing pending there is no reload, and because this returns first, the query style
		// below is not reapplied either.
		if (pendingRequest == null) {
			return;
		}
		switch (category) {
		case 12702:
		case 12704:
		case 12708:
		case 12706:
			reload();
			break;

		default:
			break;
		}
		queryStyle = ThemeManager.getInstance().getQueryStyle();
		setQueryStyle(queryStyle);
	}

}
