/*
 * Shows the fund and asset menu. onCreateView inflates the layout, hides the upper bar and calls
 * setupMenu, which loads the menu array once, binds it to the list and attaches the click
 * listener. A click reads the row's text, strips everything up to the first dot and hands the rest
 * to openMenuItem. openMenuItem matches the label against string resources to open a detail,
 * merge, transfer or query screen. The cached menuItems array is shared by loading and setup.
 */
package app.fund.capital.detail;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.bank.BankCapitalMerge;
import com.android.dazhihui.ui.delegate.screen.bank.BankCapitalTransfer;
import com.android.dazhihui.ui.delegate.screen.bank.BankQueryActivity;
import com.android.dazhihui.ui.delegate.screen.bank.CapitalAccountDetail;

import app.trade.delegate.main.BaseTradeFragment;
import app.trade.function.adapter.ExpandableChildAdapter;

//网上交易的资金与资产菜单选择

public class FundMenuScreen extends BaseTradeFragment
{
  public ListView menuList;
  public String[] menuItems;
  
  /**
   * Reads the string array only on the first call. Later calls return the same cached array.
   */
  public final String[] loadMenuItems()
  {
    Resources res = getResources();
    if (this.menuItems == null) {
      this.menuItems = res.getStringArray(R.array.TradeYZZZ);
    }
    return this.menuItems;
  }
  
  public void setupMenu()
  {
    this.menuItems = loadMenuItems();
    int i = 0;
    while (i < this.menuItems.length)
    {
      this.menuItems[i] = this.menuItems[i];
      i += 1;
    }
    // The adapter receives this same array instance.
    ExpandableChildAdapter adapter = new ExpandableChildAdapter(getActivity(), this.menuItems);
    this.menuList.setAdapter(adapter);
    // Needs menuList to be assigned first, so it only works after onCreateView has found the list
    // view.
    this.menuList.setOnItemClickListener(new FundMenuClickListener());
  }
  
  /**
   * Labels are compared for exact equality. A label that matches none of them opens nothing.
   */
  public void openMenuItem(String item)
  {

    Bundle bundle = new Bundle();
    Resources res = getResources();
    if (item.equals(res.getString(R.string.HZ_ZJZHMX))) {
      startScreen(CapitalAccountDetail.class);
    } else if (item.equals(res.getString(R.string.HZ_ZJGJ))) {
      startScreen(BankCapitalMerge.class);
    } else if (item.equals(res.getString(R.string.HZ_ZJDB))) {
      startScreen(BankCapitalTransfer.class);
    } else if (item.equals(res.getString(R.string.HZ_DRDBLS))) {
      // The bundle is used only by the two query branches. Their id_Mark values, 12098 and 12096,
      // are the same numbers FundQueryScreen tests its category against.
      bundle.putInt("id_Mark", 12098);
      bundle.putInt("mark_type", 1);
      bundle.putString("name_Mark", res.getString(R.string.HZ_DRDBLS));
      startScreen(BankQueryActivity.class, bundle);
    } else if (item.equals(res.getString(R.string.HZ_LSDBLS))) {
      bundle.putInt("id_Mark", 12096);
      bundle.putInt("mark_type", 1);
      bundle.putString("name_Mark", res.getString(R.string.HZ_LSDBLS));
      startScreen(BankQueryActivity.class, bundle);
    }
  
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    
	  View rootView = inflater.inflate(R.layout.trade_fundmenu, container, false);
	    this.menuList = ((ListView)rootView.findViewById(R.id.FundMenu_ListView));
	    rootView.findViewById(R.id.mainmenu_upbar).setVisibility(View.GONE);
	    setupMenu();
	    
	    
		return rootView;
	}
  
  public class FundMenuClickListener
    implements AdapterView.OnItemClickListener
  {
    public FundMenuClickListener() {}
    
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
      // Only the text before the first dot is dropped, so "2.Transfer" becomes "Transfer". With no
      // dot, indexOf returns -1, and substring(0) keeps the whole label.
      String label = ((TextView)view.findViewById(R.id.child_tv)).getText().toString();
      label = label.substring(label.indexOf(".") + 1);
      openMenuItem(label);
    }
  }
	
}
