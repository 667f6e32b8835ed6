/*
 * Shows a list of margin-trading query entries and opens the query screen that matches the tapped
 * entry. The entry labels come from a string-array resource, picked by getMenuItems from the
 * fragment arguments. onCreateView binds those labels to the list through ExpandableChild4Adapter.
 * On a tap, the click listener compares the row text with string resources and starts an activity,
 * passing a Bundle that carries the label and usually a numeric query code. Entries that match no
 * known label do nothing.
 */
package app.margin.contract;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.margin.CreditLimitQuiry;
import com.android.dazhihui.ui.delegate.screen.margin.MarginBdzqQuery;
import com.android.dazhihui.ui.delegate.screen.margin.MarginCaptialDebtQuiry;
import com.android.dazhihui.ui.delegate.screen.margin.MarginDebtQueryMenu;
import com.android.dazhihui.ui.delegate.screen.margin.MarginQuery;
import com.android.dazhihui.ui.delegate.screen.margin.MarginQueryActivity;
import com.android.dazhihui.ui.delegate.screen.margin.MarginTabFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.newstocktwo.NewStockFragmentActivity2;
import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryActivity;

import app.trade.function.adapter.ExpandableChild4Adapter;
import app.trade.delegate.main.BaseTradeFragment;
import app.util.FeatureSwitches;

/**
 * Screen state is held in public fields set during onCreateView; menuItems is filled lazily and
 * kept for the fragment's lifetime.
 */
public class MarginQueryMenuFragment extends BaseTradeFragment {

  public View rootView;

  public ListView listView;

  public ExpandableChild4Adapter menuAdapter;
  /**
   * Cached labels; stays null until getMenuItems resolves a resource, and is recomputed on the
   * next call while still null.
   */
  public String[] menuItems;

  /**
   * Selects the built-in label set when no explicit array resource was supplied: 0 for common
   * queries, 1 for refinancing queries, and any other value yields no labels.
   */
  public int menuType = 0;

  /**
   * Stores the given string-array resource id under "menu"; getMenuItems then loads that array
   * instead of consulting menuType.
   */
  public static MarginQueryMenuFragment newInstance(int menu) {
    Bundle bundle = new Bundle();
    bundle.putInt("menu", menu);
    MarginQueryMenuFragment fragment = new MarginQueryMenuFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * Reads the "type" argument into menuType, which keeps its default of 0 when there are no
   * arguments or the key is absent; newInstance does not write "type".
   */
  @Override
  public void readArguments() {
    Bundle bundle = getArguments();
    if (bundle != null) {
      menuType = bundle.getInt("type", 0);
    }
  }

  /**
   * Resolves the labels once and returns the cached array afterwards. For example,
   * newInstance(someArrayId) makes the first call load someArrayId, while a fragment with no
   * "menu" argument and menuType 1 gets the refinancing menu.
   */
  public final String[] getMenuItems() {
    if (menuItems == null) {
      Bundle b = getArguments();
      // An explicit menu array resource takes precedence over the menu type
      if (b != null && b.getInt("menu", -1) != -1) {
        menuItems = getResources().getStringArray(b.getInt("menu"));
      } else {
        switch (menuType) {
          case 0:
            menuItems = getResources().getStringArray(R.array.MarginCommonQueryMenu);
            break;
          case 1:
            menuItems = getResources().getStringArray(R.array.MarginRefinancingQueryMenu);
            break;
          // Unknown types leave menuItems null, and that null goes straight to the adapter in
          // onCreateView.
          default:
            break;
        }
      }
    }
    return menuItems;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated with attachToRoot false because the fragment framework attaches the returned view
    // itself.
    rootView = inflater.inflate(R.layout.trade_query_menu_layout, container, false);
    listView = (ListView) rootView.findViewById(R.id.lv);
    // getMenuItems must run after readArguments has set menuType, otherwise the default type 0
    // menu is used.
    menuAdapter = new ExpandableChild4Adapter(getActivity(), getMenuItems());
    listView.setAdapter(menuAdapter);
    listView.setOnItemClickListener(new MenuItemClickListener());
    return rootView;
  }

  // Dispatches a menu entry, identified by its label, to the matching query screen
  public class MenuItemClickListener implements AdapterView.OnItemClickListener {
	/**
	 * Dispatch keys on the visible label rather than on position, so the labels in the array must
	 * exactly equal the string resources compared below, and the first matching branch wins.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
	    long id) {
	  // The row layout must contain a TextView with id child_tv; the cast fails if that view is
	  // missing or is not a TextView.
	  String name = ((TextView) view.findViewById(R.id.child_tv))
	      .getText().toString();
	  Bundle bundle = new Bundle();
	  // Every destination receives the tapped label under "name_Mark", even branches that later
	  // write it again.
	  bundle.putString("name_Mark", name);
	  if (name.equals(getString(R.string.MarginCommonQueryMenu_DRCX))) {
		bundle.putString("name_Mark", name);
		openActivityWithExtras(MarginTabFragmentActivity.class, bundle);
	  } else if (name.equals(getString(R.string.MarginCommonQueryMenu_LSCX))) {
		bundle.putString("name_Mark", name);
		openActivityWithExtras(MarginTabFragmentActivity.class, bundle);
	  } else if (name
		  .equals(getString(R.string.MarginCommonQueryMenu_DRCJ))) {
		// List show mode 0 opens MarginQueryActivity with the code under "id_Mark" and mark_type
		// 1; any other mode opens MarginQuery with the same code under "category". The same choice
		// is made for several entries below.
		if (FeatureSwitches.getListShowMode() == 0) {
		  bundle.putInt("id_Mark", 12142);
		  bundle.putInt("mark_type", 1);
		  openActivityWithExtras(MarginQueryActivity.class, bundle);
		} else {
		  bundle.putInt("category", 12142);
		  openActivityWithExtras(MarginQuery.class, bundle);
		}
	  } else if (name
		  .equals(getString(R.string.MarginCommonQueryMenu_DRWT))) {
		if (FeatureSwitches.getListShowMode() == 0) {
		  bundle.putInt("id_Mark", 12138);
		  bundle.putInt("mark_type", 1);
		  openActivityWithExtras(MarginQueryActivity.class, bundle);
		} else {
		  bundle.putInt("category", 12138);
		  openActivityWithExtras(MarginQuery.class, bundle);
		}
	  } else if (name
		  .equals(getString(R.string.MarginMenuMain_ZCFZCX))) {
		openActivity(MarginCaptialDebtQuiry.class);
	  } else if (name
		  .equals(getString(R.string.MarginCommonQueryMenu_LSCJ))) {
		if (FeatureSwitches.getListShowMode() == 0) {
		  bundle.putInt("id_Mark", 12146);
		  bundle.putInt("mark_type", 1);
		  openActivityWithExtras(MarginQueryActivity.class, bundle);
		} else {
		  bundle.putInt("category", 12146);
		  openActivityWithExtras(MarginQuery.class, bundle);
		}
	  } else if (name
		  .equals(getString(R.string.MarginCommonQueryMenu_LSWT))) {
		if (FeatureSwitches.getListShowMode() == 0) {
		  bundle.putInt("id_Mark", 12144);
		  bundle.putInt("mark_type", 1);
		  openActivityWithExtras(MarginQueryActivity.class, bundle);
		} else {
		  bundle.putInt("category", 12144);
		  openActivityWithExtras(MarginQuery.class, bundle);
		}
	  } else if (name
		  .equals(getString(R.string.MarginCommonQueryMenu_XGPH))) {
		// With the SUPPORT_NEW_NEWSTOCK flag on, the entry goes to NewStockFragmentActivity2 with
		// filtering enabled and its own mark_type; otherwise it falls back to the list-show-mode
		// choice with a numeric code.
		if (getResources().getBoolean(R.bool.SUPPORT_NEW_NEWSTOCK)) {
		  bundle.putString("name_Mark", getString(R.string.MarginCommonQueryMenu_XGPH));
		  bundle.putBoolean("filter", true);
		  bundle.putInt("mark_type", 0x1101);
		  openActivityWithExtras(NewStockFragmentActivity2.class, bundle);
		}else{
		  if (FeatureSwitches.getListShowMode() == 0) {
			bundle.putInt("id_Mark", 12510);
			bundle.putInt("mark_type", 1);
			openActivityWithExtras(MarginQueryActivity.class, bundle);
		  } else {
			bundle.putInt("category", 12510);
			openActivityWithExtras(MarginQuery.class, bundle);
		  }
		}
	  } else if (name
		  .equals(getString(R.string.MarginCommonQueryMenu_XGZQ))) {
		if (getResources().getBoolean(R.bool.SUPPORT_NEW_NEWSTOCK)) {
		  bundle.putString("name_Mark", getString(R.string.MarginCommonQueryMenu_XGZQ));
		  bundle.putBoolean("filter", true);
		  bundle.putInt("mark_type", 0x1102);
		  openActivityWithExtras(NewStockFragmentActivity2.class, bundle);
		}else {
		  if (FeatureSwitches.getListShowMode() == 0) {
			bundle.putInt("id_Mark", 12522);
			bundle.putInt("mark_type", 1);
			bundle.putString("name_Mark", name);
			openActivityWithExtras(MarginQueryActivity.class, bundle);
		  } else {
			bundle.putInt("category", 12522);
			openActivityWithExtras(MarginQuery.class, bundle);
		  }
		}

	  } else if (name
		  .equals(getString(R.string.MarginCommonQueryMenu_ZJLS))) {
		// This entry and the debt, collateral and contract entries that follow ignore the list
		// show mode and always open MarginQueryActivity with mark_type 1.
		bundle.putInt("id_Mark", 12148);
		bundle.putInt("mark_type", 1);
		openActivityWithExtras(MarginQueryActivity.class, bundle);
	  } else if (name
		  .equals(getString(R.string.MarginCommonQueryMenu_JGD))) {
		if (FeatureSwitches.getListShowMode() == 0) {
		  bundle.putInt("id_Mark", 12412);
		  bundle.putInt("mark_type", 1);
		  bundle.putString("name_Mark", name);
		  openActivityWithExtras(MarginQueryActivity.class, bundle);
		} else {
		  bundle.putInt("category", 12412);
		  openActivityWithExtras(MarginQuery.class, bundle);
		}
	  } else if (name
		  .equals(getString(R.string.MarginCommonQueryMenu_HYCX))) {
		// Opens a nested debt-query menu with no extras; its entries can also appear in this list
		// and are handled by the WLJ/YLJ branches below.
		openActivity(MarginDebtQueryMenu.class);
	  } else if (name
		  .equals(getString(R.string.MarginDebtQueryMenu_WLJRZFZ))) {
		bundle.putInt("id_Mark", 12126);
		bundle.putInt("mark_type", 1);
		openActivityWithExtras(MarginQueryActivity.class, bundle);
	  } else if (name
		  .equals(getString(R.string.MarginDebtQueryMenu_WLJRQFZ))) {
		bundle.putInt("id_Mark", 12028);
		bundle.putInt("mark_type", 1);
		openActivityWithExtras(MarginQueryActivity.class, bundle);
	  } else if (name
		  .equals(getString(R.string.MarginDebtQueryMenu_YLJRZFZ))) {
		bundle.putInt("id_Mark", 12322);
		bundle.putInt("mark_type", 1);
		openActivityWithExtras(MarginQueryActivity.class, bundle);
	  } else if (name
		  .equals(getString(R.string.MarginDebtQueryMenu_YLJRQFZ))) {
		bundle.putInt("id_Mark", 12324);
		bundle.putInt("mark_type", 1);
		openActivityWithExtras(MarginQueryActivity.class, bundle);
	  } else if (name
		  .equals(getString(R.string.MarginCommonQueryMenu_DBPZQCX))) {
		bundle.putInt("id_Mark", 12152);
		bundle.putInt("mark_type", 1);
		openActivityWithExtras(MarginQueryActivity.class, bundle);
	  } else if (name
		  .equals(getString(R.string.MarginCommonQueryMenu_RQQYCX))) {
		bundle.putInt("id_Mark", 12154);
		bundle.putInt("mark_type", 1);
		openActivityWithExtras(MarginQueryActivity.class, bundle);
	  } else if (name
		  .equals(getString(R.string.MarginCommonQueryMenu_KRQBD))) {
		bundle.putInt("id_Mark", 12254);
		bundle.putInt("mark_type", 1);
		openActivityWithExtras(MarginQueryActivity.class, bundle);
	  } else if (name
		  .equals(getString(R.string.MarginCommonQueryMenu_KRZBD))) {
		bundle.putInt("id_Mark", 12252);
		bundle.putInt("mark_type", 1);
		openActivityWithExtras(MarginQueryActivity.class, bundle);
	  } else if (name
		  .equals(getString(R.string.MarginCommonQueryMenu_FZBDLS))) {
		bundle.putInt("id_Mark", 12320);
		bundle.putInt("mark_type", 1);
		openActivityWithExtras(MarginQueryActivity.class, bundle);
	  } else if (name
		  .equals(getString(R.string.MarginCommonQueryMenu_PTGFCX))) {
		bundle.putInt("id_Mark", 12972);
		bundle.putInt("mark_type", 1);
		openActivityWithExtras(MarginQueryActivity.class, bundle);
	  } else if (name
		  .equals(getString(R.string.MarginCommonQueryMenu_XYGFCX))) {
		bundle.putInt("id_Mark", 12974);
		bundle.putInt("mark_type", 1);
		openActivityWithExtras(MarginQueryActivity.class, bundle);
	  } else if (name
		  .equals(getString(R.string.MarginCommonQueryMenu_XYSXCX))) {
		// Opened without the prepared bundle, so the target gets no "name_Mark".
		openActivity(CreditLimitQuiry.class);
	  } else if (name
		  .equals(getString(R.string.MarginCommonQueryMenu_BDZQCX))) {
		// The bond query screen receives only the label, with no numeric code.
		bundle.putString("name_Mark", name);
		openActivityWithExtras(MarginBdzqQuery.class, bundle);
	  } else if (name
		  .equals(getString(R.string.MarginMenuMain_ZCFZCX))) {
		openActivity(MarginCaptialDebtQuiry.class);
	  } else if (name
		  .equals(getString(R.string.MarginCommonQueryMenu_HTCX))) {
		bundle.putInt("id_Mark", 12242);
		bundle.putInt("mark_type", 1);
		openActivityWithExtras(MarginQueryActivity.class, bundle);
	  } else if (name
		  .equals(getString(R.string.MarginCommonQueryMenu_WLJHYCX))) {
		bundle.putInt("id_Mark", 22054);
		bundle.putInt("mark_type", 1);
		openActivityWithExtras(MarginQueryActivity.class, bundle);
	  } else if (name
		  .equals(getString(R.string.MarginCommonQueryMenu_YLJHYCX))) {
		bundle.putInt("id_Mark", 22106);
		bundle.putInt("mark_type", 1);
		openActivityWithExtras(MarginQueryActivity.class, bundle);
	  } else if (name
		  .equals(getString(R.string.MarginCommonQueryMenu_DRJRWTCX))) {
		bundle.putInt("id_Mark", 22052);
		bundle.putInt("mark_type", 1);
		openActivityWithExtras(MarginQueryActivity.class, bundle);
	  } else if (name
		  .equals(getString(R.string.MarginCommonQueryMenu_LSJRWTCX))) {
		bundle.putInt("id_Mark", 1);
		bundle.putInt("mark_type", 1);
		openActivityWithExtras(MarginQueryActivity.class, bundle);
	  } else if (name
		  .equals(getString(R.string.MarginCommonQueryMenu_KYYJRBDCX))) {
		bundle.putInt("id_Mark", 22110);
		bundle.putInt("mark_type", 1);
		openActivityWithExtras(MarginQueryActivity.class, bundle);
	  } else if (name
		  .equals(getString(R.string.MarginCommonQueryMenu_SSCJCX))) {
		bundle.putInt("id_Mark", 22250);
		bundle.putInt("mark_type", 1);
		openActivityWithExtras(MarginQueryActivity.class, bundle);
	  } else if (name
		  .equals(getString(R.string.MarginCommonQueryMenu_LSCJCX))) {
		bundle.putInt("id_Mark", 3);
		bundle.putInt("mark_type", 1);
		openActivityWithExtras(MarginQueryActivity.class, bundle);
	  } else if (name
		  .equals(getString(R.string.MarginCommonQueryMenu_ZXZQTC))) {
		bundle.putInt("id_Mark", 22248);
		bundle.putInt("mark_type", 1);
		openActivityWithExtras(MarginQueryActivity.class, bundle);
	  } else if (name
		  .equals(getString(R.string.MarginCommonQueryMenu_HYBDMX))) {
		bundle.putInt("id_Mark", 22244);
		bundle.putInt("mark_type", 1);
		openActivityWithExtras(MarginQueryActivity.class, bundle);
	  } else if (name
		  .equals(getString(R.string.MarginCommonQueryMenu_HTBDMXLS))) {
		bundle.putInt("id_Mark", 22246);
		bundle.putInt("mark_type", 1);
		openActivityWithExtras(MarginQueryActivity.class, bundle);
	  }else if (name
		  .equals(getString(R.string.TradeQueryMenu_LLZCX))) {
		// The last branch leaves the margin screens and opens the general trade query activity,
		// passing the code together with the label.
		bundle.putInt("id_Mark", 22294);
		bundle.putInt("mark_type", 1);
		bundle.putString("name_Mark", name);
		openActivityWithExtras(TradeQueryActivity.class, bundle);
	  }
	}
  }

}
