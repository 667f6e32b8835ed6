/*
 * Shows an agreement screen. init loads the layout, finds the views, fills the agreement text from
 * the launch extras and wires one click listener to both buttons and the underlined promise link.
 * The outcome is left in the static ZyrzFragment.pendingAction: 1 when agree is pressed with the
 * box checked, and 2 on disagree, after which the activity finishes. Closing through the header
 * sets nothing. The promise link opens XwrKhcn and passes the promise text through.
 */
package com.android.dazhihui.ui.delegate.screen.xwr;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.trade.pledge.supplement.ZyrzFragment;

/**
 * Title: 交易协议
 */
public class XwrJyxys extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {

	public DzhHeader header;
	public String contentText;
	public TextView wbText,khcnText;
	public CheckBox agreeCheck;
	public Button agreeButton,disagreeButton;
	public String khcnContent;
	
	
    @Override
    public void init(Bundle savedInstanceState) {
	    // initViews must come first because initData and bindListeners both write to or listen on
	    // the view fields it sets.
	    setContentView(R.layout.xwr_xyqy);
		initViews();
		initData();
		bindListeners();
	}

   @Override
   public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
       titleConfig.style = 40;
       titleConfig.title = "\u5c0f\u5fae\u878d\u4ea4\u6613\u534f\u8bae\u4e66";         
       titleConfig.listener = this;
   }

   @Override
   public boolean OnChildClick(View view) {
       // A header child tagged 0 closes the screen; every click returns false whether or not it
       // acted.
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
		wbText= (TextView) findViewById(R.id.tv_wb);
		khcnText= (TextView) findViewById(R.id.tv_khcn);
		agreeCheck = (CheckBox) findViewById(R.id.cb);
		agreeButton = (Button) findViewById(R.id.btn_agree);
		disagreeButton = (Button) findViewById(R.id.btn_disagree);
	}

	public final void initData() {
		Bundle extras = getIntent().getExtras();
		contentText = extras.getString("str1208");
		khcnContent = extras.getString("str1867");
		// Without str1208 the text view keeps whatever text the layout gives it.
		if (contentText != null) {
			wbText.setText(contentText);
		}
		khcnText.getPaint().setFlags( Paint.UNDERLINE_TEXT_FLAG );
		
	}

	public final void bindListeners() {
		AgreeClickListener agreeClickListener = new AgreeClickListener();
		agreeButton.setOnClickListener(agreeClickListener);
		disagreeButton.setOnClickListener(agreeClickListener);
		khcnText.setOnClickListener(agreeClickListener);
	}
	
	public class AgreeClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int i = v.getId();
			// Agreeing counts only with the box checked; otherwise a prompt is shown, the screen
			// stays open and pendingAction is left untouched.
			if (i == R.id.btn_agree) {
				//同意
				if(agreeCheck.isChecked()){
					ZyrzFragment.pendingAction = 1;
					finish();
				}else {
					promptTrade("\t\u8bf7\u4ed4\u7ec6\u9605\u8bfb\u5e76\u63a5\u53d7\u76f8\u5173\u6761\u6b3e");
				}
				
			} else if (i == R.id.btn_disagree) {
				//不同意
				ZyrzFragment.pendingAction = 2;
				finish();
			}else if (i == R.id.tv_khcn) {
				Bundle b=new Bundle();
				// A missing str1867 is sent on as an empty string, so XwrKhcn always receives the
				// key.
				b.putString("str1867", khcnContent==null?"":khcnContent);
				startActivity(XwrKhcn.class, b);			
			}
		}
	
	}
}
