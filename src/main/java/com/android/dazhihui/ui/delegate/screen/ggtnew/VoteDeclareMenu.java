/*
 * Shows a voting menu for the Shanghai or Shenzhen side picked by the sh_sz_type extra. init calls
 * initViews, readArgsAndShowTrade and bindClickListeners in that order, because the last two use
 * the image views that initViews finds. onClick routes each image. The declare image opens
 * VoteInfo with the first account of the chosen type, while the info and trade images open
 * GgtQuiryActivity with a query id.
 */
package com.android.dazhihui.ui.delegate.screen.ggtnew;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.ggt.GgtQuiryActivity;
import com.android.dazhihui.ui.delegate.screen.ggt.GgtTradeMenu;
import com.android.dazhihui.ui.delegate.screen.ggt.VoteInfo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.util.FeatureSwitches;

public class VoteDeclareMenu extends DelegateBaseActivity implements
		DzhHeader.ChildClickListener, DzhHeader.DzhHeaderTitleListener, View.OnClickListener{

	public DzhHeader header;
	public ImageView declareImage;
	public ImageView infoImage;
	public int shSzType;
	public ImageView tradeImage;
	
	@Override
	public boolean OnChildClick(View view) {
		// Header child tag 0 closes the screen; other tags are ignored and false is returned.
		int key = (Integer)view.getTag();
		switch (key) {
		case 0:
			finish();
			break;
		default:
			break;
		}
		return false;
	}
	
	public final void initViews(){
		header =(DzhHeader) findViewById(R.id.addTitle);
		header.setup(this, this);
		declareImage = (ImageView) findViewById(R.id.iv_vote_declare);
		infoImage = (ImageView) findViewById(R.id.iv_vote_declare_info);
		tradeImage = (ImageView) findViewById(R.id.iv_vote_declare_trade);
	}
	
	public final void readArgsAndShowTrade(){
		// The trade image is made visible only for Shanghai (shSzType 0) under flag 8646;
		// otherwise its visibility is left as the layout sets it.
		Bundle bundle =getIntent().getExtras();
		if(bundle!=null){
			shSzType = bundle.getInt("sh_sz_type");
		}
		if(shSzType == 0){//沪港通
			if(FeatureSwitches.getFlag() == 8646){
				tradeImage.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public final void bindClickListeners(){
		declareImage.setOnClickListener(this);
		infoImage.setOnClickListener(this);
		tradeImage.setOnClickListener(this);
	}
	
	@Override
	public void changeLookFace(LookFace mode) {
		super.changeLookFace(mode);
		header.refreshLookFace();
		
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
		titleConfig.style = 40;
    	titleConfig.title = "投票";
    	titleConfig.listener = this;
		
	}

	@Override
	public void getTitle(DzhHeader titleView) {
		this.header = titleView;
		
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setContentView(R.layout.trade_vote_declare_layout);
		initViews();
		readArgsAndShowTrade();
		bindClickListeners();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Bundle bundle = new Bundle();
		if(id == R.id.iv_vote_declare){
			// If the account lookup returns null, GgtTradeMenu.splitRowsByType is called once and
			// the lookup is retried. If the result is still null or empty, VoteInfo starts without
			// account extras.
			String[][] account = getAccountsByType(shSzType);
			if (account == null) {
				GgtTradeMenu.splitRowsByType();
				account = getAccountsByType(shSzType);
			}
			if (account != null && account.length > 0) {
				// Only the first account row is used: its column 0 becomes AccountType and column
				// 1 becomes AccountCode.
				bundle.putString("AccountType", account[0][0]);
				bundle.putString("AccountCode", account[0][1]);
			}
			bundle.putInt("sh_sz_type", shSzType);
			startActivity(VoteInfo.class,bundle);
		}else if(id == R.id.iv_vote_declare_info){
			// Query id 3 is used only for Shenzhen under flag 8646; every other case uses 12774.
			if(FeatureSwitches.getFlag() == 8646 && shSzType == 1){
				bundle.putInt("id_Mark", 3);
			}else{
				bundle.putInt("id_Mark", 12774);
			}
			bundle.putInt("mark_type", 1);
	        bundle.putInt("sh_sz_type", shSzType);
	        bundle.putString("name_Mark", getResources().getString(R.string.SH_AND_HK_VOTE_RESULT));
			startActivity(GgtQuiryActivity.class,bundle);
		}else if(id == R.id.iv_vote_declare_trade){
			bundle.putInt("id_Mark", 22220);//22220
			bundle.putInt("mark_type", 1);
            bundle.putInt("sh_sz_type", shSzType);
            bundle.putString("name_Mark", getResources().getString(R.string.SH_AND_HK_VOTE_TRADE));
			startActivity(GgtQuiryActivity.class,bundle);
		}
	}
}
