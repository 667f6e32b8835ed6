/*
 * Shows the daily_earning_mine layout under a header titled "余额增值". The header's tag-0 child
 * closes the screen. This activity sets itself up in onCreate instead of init and sends no
 * requests.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

public class MyDailyEarning extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    public DzhHeader header;

	@Override
	public boolean OnChildClick(View v) {
	      // Tag 0 finishes the activity; any other tag is ignored and false is returned.
	      int id = ((Integer) v.getTag()).intValue();
	      switch(id){
	      case 0: finish();break;
	      }
		return false;
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
		config.style = 40;
		config.title = "余额增值";
		config.listener = this;
	}

	@Override
	public void getTitle(DzhHeader header) {
		this.header = header;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daily_earning_mine);
		header = (DzhHeader) findViewById(R.id.title);
		header.setup(this, this);
	}

	@Override
	public void changeLookFace(LookFace face) {
		super.changeLookFace(face);
		header.refreshLookFace();
	}

}
