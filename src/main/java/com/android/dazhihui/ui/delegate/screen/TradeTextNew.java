/*
 * Shows a title and a block of text passed in through the launching intent, under a header whose
 * back button closes the screen. init reads the extras "title" and "str", inflates the layout and
 * fills the text view, and createTitleObj passes the stored title to the header.
 */
package com.android.dazhihui.ui.delegate.screen;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.torvetor.home.search.SearchStockActivity;

public class TradeTextNew extends BaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback{

	public DzhHeader header;
	public String title;
	public String content = null;
	@Override
	public void init(Bundle savedInstanceState) {

		// Without extras, title and content both stay null; with extras but no "title" entry,
		// title becomes "".
		Bundle bd = getIntent().getExtras();
		if (bd!= null) {
			title = bd.getString("title", "");
			content = bd.getString("str");
		}
		LayoutInflater mInflater = LayoutInflater.from(this);
		View view = mInflater.inflate(R.layout.trade_text, null);
		view.setBackgroundColor(getResources().getColor(R.color.white));
		this.setContentView(view);
		
		header = (DzhHeader) view.findViewById(R.id.addTitle);
		header.setListeners(this, this);
		TextView show = (TextView) view.findViewById(R.id.show);

		// A null content leaves whatever text the layout already holds.
		if( content!=null ){
		show.setText(content);
		}

		show.setTextSize(20);
		show.setTextColor(this.getResources().getColor(R.color.list_time));
	}

	/**
	 * Only tag 0 acts, closing the screen; every path returns false.
	 */
	@Override
	public boolean OnChildClick(View clickView) {
		int Tag = (Integer) clickView.getTag();
		switch (Tag) {
		case 0:
			this.finish();
			break;
		case 1:
			break;
		case 2:
			return false;
		default:
			break;
		}
		return false;
	}

	@Override
	public void changeLookFace(LookFace face) {
		super.changeLookFace(face);
		header.refreshLookFace();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// The search key opens stock search and is still passed on to the base class.
		if(keyCode==KeyEvent.KEYCODE_SEARCH){
			this.startActivity(SearchStockActivity.class);
		}
			return super.onKeyDown(keyCode, event);
			
	}
	

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
		titleConfig.type = 40;
		titleConfig.title = title;
		titleConfig.callback = this;
		
	}

	@Override
	public void getTitle(DzhHeader header) {
		this.header = header;
		
	}
}
