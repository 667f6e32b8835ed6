/*
 * Displays the customer promise text passed in as the str1867 extra, under a header whose child
 * tagged 0 closes the screen. init sets the layout, then initViews finds the header and text view,
 * then initData fills the text, so the views exist before they are written.
 */
package com.android.dazhihui.ui.delegate.screen.xwr;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * Title: 客户承诺
 */
public class XwrKhcn extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {

	public DzhHeader header;
	public TextView khcnText;
	public String khcnContent;
	
    @Override
    public void init(Bundle savedInstanceState) {
	    setContentView(R.layout.xwr_khcn);
		initViews();
		initData();
	}

   @Override
   public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
       titleConfig.style = 40;
       titleConfig.title = "\u5ba2\u6237\u627f\u8bfa";         
       titleConfig.listener = this;
   }

   @Override
   public boolean OnChildClick(View view) {
       // Only tag 0 has an effect, and false is returned in every case.
       if ((Integer) view.getTag() == 0) {
           finish();
       }
       return false;
   }

   @Override
   public void changeLookFace(LookFace face) {
       super.changeLookFace(face);
       header.applyLookFace();
   }
	
   
 	public void onResume() {
		super.onResume();
	}

	@Override
	public void getTitle(DzhHeader header) {
		this.header=header;
	}
	
	public final void initViews() {
		header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
		header.setupHeader(this, this);
		khcnText= (TextView) findViewById(R.id.tv_khcn);
	}

	public final void initData() {
		Bundle extras = getIntent().getExtras();
		khcnContent = extras.getString("str1867");
		// XwrJyxys sends this key with null turned into an empty string, so the null check matters
		// only for other launches.
		if (khcnContent != null) {
			khcnText.setText(khcnContent);
		}
		
	}
}
