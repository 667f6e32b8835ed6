/*
 * Shows a list of trade query entries and opens the screen that matches the tapped entry. The
 * query type read from the fragment arguments picks which string array fills the list. The same
 * value later decides where several entries go and whether a special_flag is passed on.
 * onCreateView puts the cached menu array into an ExpandableChild4Adapter and installs
 * MenuItemClickListener, which matches the tapped row's text against string resources, fills a
 * fresh Bundle with keys such as name_Mark, id_Mark, mark_type or category, and starts the chosen
 * activity. queryType must be set before the first loadMenuItems call, because the array is cached
 * once loaded.
 */
package app.trade.querymenu;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.bravebex.BraveBexTabFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.newbond.NewBondTabFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.newstocktwo.NewStockFragmentActivity2;
import com.android.dazhihui.ui.delegate.screen.technology.TechnologyTabFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.trade.ShareholderInfo;
import com.android.dazhihui.ui.delegate.screen.trade.TradeQuery;
import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryActivity;

import app.trade.delegate.main.BaseTradeFragment;
import app.trade.function.adapter.ExpandableChild4Adapter;
import app.util.FeatureSwitches;

public class TradeQueryMenuFragment extends BaseTradeFragment {

	public View rootView;
	public ListView listView;
	
	/**
	 * Cached menu labels; this stays null until loadMenuItems finds an array for the current
	 * queryType.
	 */
	public String[] menuItems;
	public ExpandableChild4Adapter menuAdapter;
	
	// 0表示股票，1表示国债，2和3表示科创板，4表示新债
	public int queryType;
	
	/**
	 * Lets MenuItemClickListener read queryType of the enclosing fragment; it reads the live
	 * field, so a changed value is seen on the next click.
	 */
	public static int getQueryType(TradeQueryMenuFragment fragment)
	{
		return fragment.queryType;
	}
	
	@Override
	public void readArguments()
	{
		Bundle args = getArguments();
		// With no arguments, queryType keeps its field default of 0, the same value a missing
		// "type" key yields, so the fragment then behaves as type 0.
		if(args != null)
		{
			queryType = args.getInt("type", 0);
		}
	}
	
	public final String[] loadMenuItems()
	{
		// The array is resolved only once: after it is set, later changes to queryType no longer
		// change the list. For a type outside 0 to 4 no branch matches, so menuItems stays null,
		// null is returned, and the check repeats on the next call.
		if(menuItems == null)
		{
		    if(queryType == 0)
		    {
			menuItems= getResources().getStringArray(R.array.TradeQueryMenu);
		    }else if(queryType == 1)
		    {
			menuItems = getResources().getStringArray(R.array.TradeQueryMenu_BraveBex);
		    }else if(queryType == 2 || queryType == 3)
		    {
			menuItems = getResources().getStringArray(R.array.tradeTechnology_queryMenu);
		    }else if(queryType == 4)
		    {
			menuItems = getResources().getStringArray(R.array.NewBondMatchQueryMenu);
		    }
		}
		
		return menuItems;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.trade_query_menu_layout, container, false);
		listView = (ListView)rootView.findViewById(R.id.lv);
		
		// The adapter receives whatever loadMenuItems returns, so the visible rows are exactly
		// that array.
		menuAdapter = new ExpandableChild4Adapter(getActivity(), loadMenuItems());
		listView.setAdapter(menuAdapter);
		
		listView.setOnItemClickListener(new MenuItemClickListener());

		return rootView;
	}
	
	public class MenuItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{
			// Entries are told apart by the text of the row's child_tv view, not by position. Each
			// array label must therefore equal one of the string resources compared below, and
			// text that matches none of them does nothing.
			String clickStr = ((TextView)view.findViewById(R.id.child_tv)).getText().toString();
			// A new Bundle is built for each click, so extras from an earlier tap never carry over
			// into the next activity.
			Bundle bundle = new Bundle();
			Resources res=getResources();
			if (clickStr.equals(res.getString(R.string.TradeQueryMenu_DRCX)))
			{
				bundle.putString("name_Mark", clickStr);
				// Example: queryType 0 with the DRCX label starts TradeTabFragmentActivity with
				// only name_Mark set.
				if(TradeQueryMenuFragment.getQueryType(TradeQueryMenuFragment.this) == 0)
				{
				    startActivity(TradeTabFragmentActivity.class, bundle);
				}
				else if(TradeQueryMenuFragment.getQueryType(TradeQueryMenuFragment.this) == 1)
				{
				    startActivity(BraveBexTabFragmentActivity.class, bundle);
				}
				else if((TradeQueryMenuFragment.getQueryType(TradeQueryMenuFragment.this) == 2
					&&FeatureSwitches.isSupportTechnologyQuery()) || TradeQueryMenuFragment.getQueryType(TradeQueryMenuFragment.this) == 3)
				{
				    // Type 2 reaches here only when isSupportTechnologyQuery() is true, while type
				    // 3 always does; with type 2 and the switch off, no branch matches and nothing
				    // is started. special_flag passes 2 or 3 on to the target.
				    bundle.putInt("special_flag", TradeQueryMenuFragment.getQueryType(TradeQueryMenuFragment.this));
				    startActivity(TechnologyTabFragmentActivity.class, bundle);
				}
				else if(TradeQueryMenuFragment.getQueryType(TradeQueryMenuFragment.this) == 4)
				{
					// Type 4 goes through NewBondTabFragmentActivity's own static starter, with
					// the activity as context, instead of the fragment's startActivity helper.
					NewBondTabFragmentActivity.startNewBondTypeOne(getActivity(), bundle);
				}

			}
			else if (clickStr.equals(res.getString(R.string.TradeQueryMenu_LSCX)))
			{
				// Routed by queryType exactly like the DRCX entry; only the name_Mark label
				// differs.
				bundle.putString("name_Mark",clickStr);
				if(TradeQueryMenuFragment.getQueryType(TradeQueryMenuFragment.this) == 0)
				{
				    startActivity(TradeTabFragmentActivity.class, bundle);
				}
				else if(TradeQueryMenuFragment.getQueryType(TradeQueryMenuFragment.this) == 1)
				{
					startActivity(BraveBexTabFragmentActivity.class, bundle);
				}
				else if((TradeQueryMenuFragment.getQueryType(TradeQueryMenuFragment.this) == 2
					&&FeatureSwitches.isSupportTechnologyQuery()) || TradeQueryMenuFragment.getQueryType(TradeQueryMenuFragment.this) == 3)
				{
				    bundle.putInt("special_flag", TradeQueryMenuFragment.getQueryType(TradeQueryMenuFragment.this));
				    startActivity(TechnologyTabFragmentActivity.class, bundle);
				}
				else if(TradeQueryMenuFragment.getQueryType(TradeQueryMenuFragment.this) == 4)
				{
					NewBondTabFragmentActivity.startNewBondTypeOne(getActivity(), bundle);
				}
			}
			else if (clickStr.equals(res.getString(R.string.TradeQueryMenu_DRCJ)))
			{
				// List mode 0 opens TradeQueryActivity with id_Mark, mark_type 1 and name_Mark.
				// Any other mode opens TradeQuery with just a category, and queryType plays no
				// part there.
				boolean usingDialog = FeatureSwitches.getListShowMode() == 0;
				if (!usingDialog)
				{
					bundle.putInt("category", 11140);
					startActivity(TradeQuery.class, bundle);
				}
				else
				{
					if((TradeQueryMenuFragment.getQueryType(TradeQueryMenuFragment.this) == 2  && FeatureSwitches.isSupportTechnologyQuery())
							||  TradeQueryMenuFragment.getQueryType(TradeQueryMenuFragment.this) == 3)
					{
						// Worked case: queryType 3 in list mode 0 sends id_Mark 22066 with
						// special_flag 3. queryType 2 with the technology switch off falls to the
						// else branch and sends 11140, like type 0.
						bundle.putInt("id_Mark", 22066);
						bundle.putInt("special_flag", TradeQueryMenuFragment.getQueryType(TradeQueryMenuFragment.this));
					}
					else
					{
						bundle.putInt("id_Mark", 11140);
					}

					bundle.putInt("mark_type", 1);
					bundle.putString("name_Mark", clickStr);
					TradeQueryMenuFragment.this.startActivity(TradeQueryActivity.class, bundle);
				}
			}
			else if (clickStr.equals(res.getString(R.string.TradeQueryMenu_DRWT)))
			{
				// Same split as the DRCJ entry, with 22064 for the technology case and 11134
				// otherwise.
				boolean usingDialog = FeatureSwitches.getListShowMode() == 0;
				if (!usingDialog)
				{
					bundle.putInt("category", 11134);
					startActivity(TradeQuery.class, bundle);
				}
				else
				{
					if((TradeQueryMenuFragment.getQueryType(TradeQueryMenuFragment.this) == 2 && FeatureSwitches.isSupportTechnologyQuery())
							|| TradeQueryMenuFragment.getQueryType(TradeQueryMenuFragment.this) == 3)
					{
						bundle.putInt("id_Mark", 22064);
						bundle.putInt("special_flag", TradeQueryMenuFragment.getQueryType(TradeQueryMenuFragment.this));
					}
					else
					{
						bundle.putInt("id_Mark", 11134);
					}

					bundle.putInt("mark_type", 1);
					bundle.putString("name_Mark", clickStr);
					TradeQueryMenuFragment.this.startActivity(TradeQueryActivity.class, bundle);
				}
			}
			else if (clickStr.equals(res.getString(R.string.TradeQueryMenu_LSCJ)))
			{
				boolean usingDialog = FeatureSwitches.getListShowMode() == 0;
				if (!usingDialog)
				{
					bundle.putInt("category", 11142);
					startActivity(TradeQuery.class, bundle);
				}
				else
				{
					if((TradeQueryMenuFragment.getQueryType(TradeQueryMenuFragment.this) == 2 && FeatureSwitches.isSupportTechnologyQuery())
							|| TradeQueryMenuFragment.getQueryType(TradeQueryMenuFragment.this) == 3)
					{
						// In the technology case id_Mark becomes 4 instead of 11142, while the
						// category path still uses 11142 for every queryType.
						bundle.putInt("id_Mark", 4);
						bundle.putInt("special_flag", TradeQueryMenuFragment.getQueryType(TradeQueryMenuFragment.this));
					}
					else
					{
						bundle.putInt("id_Mark", 11142);
					}

					bundle.putInt("mark_type", 1);
					bundle.putString("name_Mark", clickStr);
					TradeQueryMenuFragment.this.startActivity(TradeQueryActivity.class, bundle);
				}
			}
			else if (clickStr.equals(res.getString(R.string.TradeQueryMenu_LSWT)))
			{
				boolean usingDialog = FeatureSwitches.getListShowMode() == 0;
				if (!usingDialog)
				{
					bundle.putInt("category", 11136);
					startActivity(TradeQuery.class, bundle);
				}
				else
				{
					
					// Like the other list queries, this branch sets special_flag for the
					// technology case.
					if((TradeQueryMenuFragment.getQueryType(TradeQueryMenuFragment.this) == 2 && FeatureSwitches.isSupportTechnologyQuery())
							|| TradeQueryMenuFragment.getQueryType(TradeQueryMenuFragment.this) == 3)
					{
						// id_Mark 3 here pairs with 4 in the LSCJ branch for the technology case;
						// other types use 11136.
						bundle.putInt("id_Mark", 3);
						bundle.putInt("special_flag", TradeQueryMenuFragment.getQueryType(TradeQueryMenuFragment.this));
					}
					else
					{
						bundle.putInt("id_Mark", 11136);
					}
					bundle.putInt("mark_type", 1);
					bundle.putString("name_Mark", clickStr);
					TradeQueryMenuFragment.this.startActivity(TradeQueryActivity.class, bundle);
				}
			}
			else if (clickStr.equals(res.getString(R.string.TradeQueryMenu_PH)) || clickStr.equals(res.getString(R.string.TradeQueryMenu_QUERY_PH)))
			{
				// When the SUPPORT_NEW_NEWSTOCK resource flag is true, both the PH and QUERY_PH
				// labels open NewStockFragmentActivity2, titled with the PH string, with filter
				// true and mark_type 4353. Otherwise the usual list-mode split with code 11148
				// applies, and the tapped text is kept as name_Mark.
				if(TradeQueryMenuFragment.this.getResources().getBoolean(R.bool.SUPPORT_NEW_NEWSTOCK))
				{
					bundle.putString("name_Mark", TradeQueryMenuFragment.this.getString(R.string.TradeQueryMenu_PH));
					bundle.putBoolean("filter", true);
					bundle.putInt("mark_type", 4353);
					TradeQueryMenuFragment.this.startActivity(NewStockFragmentActivity2.class, bundle);
				}
				else
				{
					boolean usingDialog = FeatureSwitches.getListShowMode() == 0;
					if (!usingDialog)
					{
						bundle.putInt("category", 11148);
						startActivity(TradeQuery.class, bundle);
					}
					else
					{
						bundle.putInt("id_Mark", 11148);
						bundle.putInt("mark_type", 1);
						bundle.putString("name_Mark", clickStr);
						TradeQueryMenuFragment.this.startActivity(TradeQueryActivity.class, bundle);
					}
				}
				
			}
			else if(clickStr.equals(res.getString(R.string.TradeQueryMenu_ZQ)) || clickStr.equals(res.getString(R.string.TradeQueryMenu_QUERY_ZQ)))
			{
				// Mirrors the PH entry, with the ZQ title, mark_type 4354 and code 12024.
				if(TradeQueryMenuFragment.this.getResources().getBoolean(R.bool.SUPPORT_NEW_NEWSTOCK))
				{
					bundle.putString("name_Mark", TradeQueryMenuFragment.this.getString(R.string.TradeQueryMenu_ZQ));
					bundle.putBoolean("filter", true);
					bundle.putInt("mark_type", 4354);
					TradeQueryMenuFragment.this.startActivity(NewStockFragmentActivity2.class, bundle);
				}
				else
				{
					boolean usingDialog = FeatureSwitches.getListShowMode() == 0;
					if (!usingDialog)
					{
						bundle.putInt("category", 12024);
						startActivity(TradeQuery.class, bundle);
					}
					else
					{
						bundle.putInt("id_Mark", 12024);
						bundle.putInt("mark_type", 1);
						// When FeatureSwitches.getFlag() returns 8661, the title is replaced by
						// the NewStockMenu_ZQCX string; for any other value the tapped text is
						// used.
						if(FeatureSwitches.getFlag() == 8661)
							bundle.putString("name_Mark", res.getString(R.string.NewStockMenu_ZQCX));
						else
						bundle.putString("name_Mark", clickStr);
						TradeQueryMenuFragment.this.startActivity(TradeQueryActivity.class, bundle);
					}
				}
			}
			else if (clickStr.equals(res.getString(R.string.TradeQueryMenu_ZJLS)))
			{
				// From here on, entries ignore queryType and list mode and open TradeQueryActivity
				// with a fixed id_Mark and mark_type 1.
				bundle.putInt("id_Mark", 11150);
				bundle.putInt("mark_type", 1);
				bundle.putString("name_Mark", clickStr);
				TradeQueryMenuFragment.this.startActivity(TradeQueryActivity.class, bundle);
			}
			else if (clickStr.equals(res.getString(R.string.TradeQueryMenu_LLZCX)))
			{
				bundle.putInt("id_Mark", 22294);
				bundle.putInt("mark_type", 1);
				bundle.putString("name_Mark", clickStr);
				TradeQueryMenuFragment.this.startActivity(TradeQueryActivity.class, bundle);
			}
			else if (clickStr.equals(res.getString(R.string.TradeQueryMenu_JGD)))
			{
				bundle.putInt("id_Mark", 11152);
				bundle.putInt("mark_type", 1);
				bundle.putString("name_Mark", clickStr);
				TradeQueryMenuFragment.this.startActivity(TradeQueryActivity.class, bundle);
			}
			else if (clickStr.equals(res.getString(R.string.TradeQueryMenu_WDQHGCX)))
			{
				bundle.putInt("id_Mark", 12410);
				bundle.putInt("mark_type", 1);
				bundle.putString("name_Mark", clickStr);
				TradeQueryMenuFragment.this.startActivity(TradeQueryActivity.class, bundle);
			}
			else if (clickStr.equals(res.getString(R.string.TradeQueryMenu_DZD)))
			{
				bundle.putInt("id_Mark", 11164);
				bundle.putInt("mark_type", 1);
				bundle.putString("name_Mark", clickStr);
				TradeQueryMenuFragment.this.startActivity(TradeQueryActivity.class, bundle);
			}
			else if (clickStr.equals(res.getString(R.string.TradeQueryMenu_GDZL)))
			{
				// Opens ShareholderInfo without the bundle, so no extras are passed.
				TradeQueryMenuFragment.this.startActivity(ShareholderInfo.class);
			}
			else if (clickStr.equals(getString(R.string.TradeStockMoreMenu_RestrictedShareholderReductionLimit)))
			{
				// This label comes from a TradeStockMoreMenu string rather than a TradeQueryMenu
				// one, and is read through the fragment's getString.
				bundle.putInt("id_Mark", 22266);
				bundle.putInt("mark_type", 1);
				bundle.putString("name_Mark", clickStr);
				TradeQueryMenuFragment.this.startActivity(TradeQueryActivity.class, bundle);
			}
		}
	}
}
