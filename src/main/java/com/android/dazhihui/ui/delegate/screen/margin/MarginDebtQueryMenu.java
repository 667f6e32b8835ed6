/*
 * Shows a list of debt query entries and opens MarginQueryActivity for the one tapped. Labels come
 * from the MarginDebtQueryMenu array, which is loaded once and cached. A tap reads the label back
 * from the row and drops any numbering prefix up to the first dot. startQuery then matches that
 * label against known strings to pick the query id passed in the extras.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.trade.function.adapter.ExpandableChild4Adapter;

public class MarginDebtQueryMenu extends DelegateBaseActivity implements DzhHeader.OnChildClickListener,DzhHeader.HeaderCallback{
	public DzhHeader header;
	/** 融资融券一级菜单数组 */
	public String[] menuItems;
	/**
	 * 返回菜单数组，如果无数据，从资源文件中读取
	 * 
	 * @return 主菜单数组
	 */
	public final String[] getMenuItems() {
		if (menuItems == null) {
			menuItems = getResources().getStringArray(
					R.array.MarginDebtQueryMenu);
		}
		return menuItems;
	}
	
	
	/**
	 * 初始化菜单界面
	 */
	public void initMenuView(){
		setContentView(R.layout.trade_margin_debt_menu);
		header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
		header.setup(this, this);
		ListView lv = (ListView) findViewById(R.id.lv);
		ExpandableChild4Adapter adapter = new ExpandableChild4Adapter(this, getMenuItems());
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new DebtQueryItemClickListener());
	}
	
	/**
	 * 一级菜单ListView的点击事件监听
	 */
	public class DebtQueryItemClickListener implements AdapterView.OnItemClickListener{
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TextView tv = (TextView) view.findViewById(R.id.child_tv);
			String content = tv.getText().toString();
			// For "2.XYZ" the dot is at index 1 and the label becomes "XYZ"; with no dot, indexOf
			// returns -1 and substring(0) keeps the whole text.
			int index = content.indexOf(".");
			String child = content.substring(index+1);
			startQuery(child);
		}
	}
	
	public void startQuery(String child){
		Bundle bl=new Bundle();
		// Each match sends the chosen query's id_Mark, mark_type 1 and the label itself as
		// name_Mark. A label matching none of the strings opens nothing.
		if(child.equals(getString(R.string.MarginDebtQueryMenu_WLJRZFZ))){
			bl.putInt("id_Mark", 12126);
			bl.putInt("mark_type", 1);
			bl.putString("name_Mark", child);
			startActivity(MarginQueryActivity.class,bl);
		}else if(child.equals(getString(R.string.MarginDebtQueryMenu_WLJRQFZ))){
			bl.putInt("id_Mark", 12028);
			bl.putInt("mark_type", 1);
			bl.putString("name_Mark", child);
			startActivity(MarginQueryActivity.class,bl);
		}else if(child.equals(getString(R.string.MarginDebtQueryMenu_YLJRZFZ))){
			bl.putInt("id_Mark", 12322);
			bl.putInt("mark_type", 1);
			bl.putString("name_Mark", child);
			startActivity(MarginQueryActivity.class,bl);
		}else if(child.equals(getString(R.string.MarginDebtQueryMenu_YLJRQFZ))){
			bl.putInt("id_Mark", 12324);
			bl.putInt("mark_type", 1);
			bl.putString("name_Mark", child);
			startActivity(MarginQueryActivity.class,bl);
		}else if(child.equals(getString(R.string.MarginCommonQueryMenu_FZBDLS))){ 
			bl.putInt("id_Mark", 12320);
			bl.putInt("mark_type", 1);
			bl.putString("name_Mark", child);
			startActivity(MarginQueryActivity.class,bl);
		}else if(child.equals(getString(R.string.MarginCommonQueryMenu_DRFZCX))){
			bl.putInt("id_Mark", 12240);
			bl.putInt("mark_type", 1);
			bl.putString("name_Mark", child);
			startActivity(MarginQueryActivity.class,bl);
		}
	}

	@Override
	public boolean OnChildClick(View v) {
		// Tag 0 finishes the screen; every tag returns false.
		int index =(Integer) v.getTag();
		if(index==0){
			finish();
		}
		return false;
	}
	@Override
	public void changeLookFace(LookFace look){
		super.changeLookFace(look);
		header.refresh();
	}

	@Override
	public void createTitleObj(Context mContext, DzhHeader.TitleConfig t) {
		String title=getString(R.string.MarginCommonQueryMenu_HYCX);
		t.style=40;
		t.title=title;
		t.callback=this;
	}

	@Override
	public void getTitle(DzhHeader header) {
		// The header callback stores the header; initMenuView also assigns this field from the
		// layout.
		this.header=header;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		// super.init runs before the layout is set and the list is filled.
		super.init(savedInstanceState);
		initMenuView();
	}

}
