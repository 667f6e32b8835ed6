/*
 * Shows a numbered list of electronic contract menu entries and opens the matching query screen
 * for the tapped entry. init loads the names from resources, prefixes them with 1., 2. and so on,
 * and hands them to the list adapter; the click listener strips that prefix again and passes the
 * bare name to openMenuItem, which matches it against string resources and sets the extras for the
 * screen it opens.
 */
package com.android.dazhihui.ui.delegate.screen.electroncontract;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.galvilia.GalviLiaQuirys;
import com.android.dazhihui.ui.delegate.screen.trade.FundsCommitment;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.trade.function.adapter.ExpandableChildAdapter;
import app.util.FeatureSwitches;

public class ElectronContractMenu extends DelegateBaseActivity implements
		DzhHeader.ChildClickListener, DzhHeader.DzhHeaderTitleListener {

	/**
	 * Loaded lazily by getItems; after init the array holds the numbered strings, because the
	 * prefixes are written into it in place.
	 */
	public String[] items;
	public DzhHeader header;

	@Override
	public boolean OnChildClick(View v) {
		if (((Integer) v.getTag()).intValue() == 0) {
			finish();
		}
		return false;
	}

	public final String[] getItems() {
		if (this.items == null) {
			this.items = getResources().getStringArray(
					R.array.ElectronContractMenu);
		}
		return this.items;
	}

	@Override
	public void changeLookFace(LookFace lookFace) {
		super.changeLookFace(lookFace);
		this.header.refreshLookFace();
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
		String string = getString(R.string.TradeMenu_ElectronContract);
		config.STYLE_IDS = 40;
		config.title = string;
		config.listener = this;
	}
	@Override 
	public void getTitle(DzhHeader titleObj) { this.header = titleObj; }
	  
	@Override 
	public void init(Bundle savedInstanceState) { 
		super.init(savedInstanceState);
		setContentView(R.layout.trade_fundmenu); 
		this.header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
		this.header.setup(this, this);
		ListView listView = (ListView)findViewById(R.id.FundMenu_ListView);
		/* 添加编号信息 */
		this.getItems();  
		// Each entry is prefixed with its position plus one: index 0 becomes 1.name, index 2
		// becomes 3.name.
		for(int i=0;i<this.items.length;i++){
			int k = i+1;
			this.items[i] = k+"."+this.items[i];
		}
		ExpandableChildAdapter adapter =new ExpandableChildAdapter(this, this.items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickListener());
	}
	public void openMenuItem(String name)
	 {
	   Bundle bundle = new Bundle();
	   // Names are compared exactly with resource strings, so text that matches none of them opens
	   // nothing. For this entry, feature flag 8646 selects FundsCommitment with a title extra;
	   // any other flag opens GalviLiaQuirys with id 12382.
	   if (name.equals(getString(R.string.ElectronContractMenu_GNDZQYCX))) {
		 if(FeatureSwitches.getFlag() == 8646){
			bundle.putString("title",getString(R.string.ElectronContractMenu_GNDZQYCX));
			startActivity(FundsCommitment.class, bundle);
		 }
		 else{
			bundle.putInt("id_Mark", 12382);
			bundle.putString("name_Mark", name);
			if (FeatureSwitches.getFlag() == 8646)
				bundle.putBoolean("Code_query_Mark", true);
			startActivity(GalviLiaQuirys.class, bundle); 
		 }
	   }
	   else if(name.equals(getString(R.string.ElectronContractMenu_DZHTZTCX))){
		   bundle.putInt("id_Mark", 12436);
		   bundle.putString("name_Mark", name);
		   startActivity(ElectronContractQuiry.class, bundle);
	   } else if(name.equals(getString(R.string.ElectronContractMenu_DZHTLSCX))){
		   bundle.putInt("id_Mark", 12438);
		   bundle.putString("name_Mark", name);
		   startActivity(ElectronContractQuiry.class, bundle);
	   } else if (name.equals(getString(R.string.ElectronContractMenu_DZHTKCDCX))){
		   bundle.putInt("id_Mark", 12440);
		   bundle.putString("name_Mark", name);
		   bundle.putBoolean("cancel_Mark", true);
		   startActivity(ElectronContractQuiry.class, bundle);
	   } else if (name.equals(getString(R.string.GalviLiaMenu_DZQMHDS))) {
		   bundle.putInt("id_Mark", 12376);
		   bundle.putString("name_Mark", name);
		   bundle.putInt("protocoltype", 0);
		   startActivity(GalviLiaQuirys.class, bundle);
	   }
	 }
	public class ItemClickListener implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
				TextView tv = (TextView) view.findViewById(R.id.child_tv);
	      		// For example, the row text 3.Foo has its first dot at index 1, so substring(2)
	      		// yields Foo; text with no dot gives indexOf -1, and the whole text is kept.
	      		String title = tv.getText().toString();
	      		// strip the "n." numbering prefix added in init
	      		title = title.substring(title.indexOf(".") + 1);
	      		openMenuItem(title);
			
		}
		
	}
}
