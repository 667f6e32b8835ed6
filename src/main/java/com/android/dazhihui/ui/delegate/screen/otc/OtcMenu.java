/*
 * Presents a numbered menu and opens the screen that matches the tapped entry. init calls
 * initViews, which loads the layout, sets up the header, numbers each label from the string array
 * and attaches MenuItemClickListener. The listener works from the row's visible text rather than
 * its position. It strips the number prefix and compares the rest with string resources one after
 * another, and the first match decides the target activity and the extras put in its Bundle. A
 * label that matches no resource opens nothing, and two branches also depend on
 * FeatureSwitches.getFlag().
 */
package com.android.dazhihui.ui.delegate.screen.otc;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.RiskAbilityQuery;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.galvilia.GalviLiaQuirys;
import com.android.dazhihui.ui.delegate.screen.electroncontract.ElectronContractQuiry;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.util.FeatureSwitches;
import app.trade.function.adapter.ExpandableChildAdapter;

public class OtcMenu extends DelegateBaseActivity  implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback{
	public DzhHeader header;
	/** 菜单按钮监听器 */
	public class MenuItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// Because the text is read instead of the position, the array order can change freely,
			// as long as each entry still equals one of the resources compared below.
			String label = ((TextView) view.findViewById(R.id.child_tv)).getText().toString();
			// Drops everything up to the first dot, which is the number added in initViews: for
			// 12.XYZ indexOf gives 2 and the substring starts at 3, leaving XYZ; with no dot
			// indexOf gives -1 and the whole label is kept.
			label = label.substring(label.indexOf(".") + 1);
			Bundle bundle = new Bundle();
			// The same fresh Bundle is passed to whichever branch matches; the query and entrust
			// entries differ only in the screenId they put.
			if (label.equals(getResources().getString(R.string.HZ_OTCCPCX))) {
				bundle.putInt("screenId", 12692);
				startActivity(OtcQuery.class, bundle);
			} else if (label.equals(getResources().getString(R.string.HZ_OTCRG))) {
				bundle.putInt("screenId", 16385);
				startActivity(OtcEntrust.class, bundle);
			} else if (label.equals(getResources().getString(R.string.HZ_OTCSG))) {
				bundle.putInt("screenId", 16386);
				startActivity(OtcEntrust.class, bundle);
			} else if (label.equals(getResources().getString(R.string.HZ_OTCSH))) {
				bundle.putInt("screenId", 16387);
				startActivity(OtcEntrust.class, bundle);
			} else if (label.equals(getResources().getString(R.string.HZ_OTCCD))) {
				bundle.putInt("screenId", 12698);
				startActivity(OtcQuery.class, bundle);
			} else if (label.equals(getResources().getString(R.string.HZ_OTCZJFE))) {
				bundle.putInt("screenId", 16388);
				startActivity(OtcCaptialShare.class, bundle);
			} else if (label.equals(getResources().getString(R.string.HZ_OTCWTCX))) {
				bundle.putString("name_Mark", getResources().getString(R.string.TradeQueryMenu_DRCX));
				startActivity(OtcTabFragmentActivity.class, bundle);
			} else if (label.equals(getResources().getString(R.string.HZ_OTCCJCX))) {
				bundle.putString("name_Mark", getResources().getString(R.string.TradeQueryMenu_LSCX));
				startActivity(OtcTabFragmentActivity.class, bundle);
			} else if (label.equals(getResources().getString(R.string.HZ_OTCDRWT))) {
				bundle.putInt("screenId", 12702);
				startActivity(OtcQuery.class, bundle);
			} else if (label.equals(getResources().getString(R.string.HZ_OTCDRCJ))) {
				bundle.putInt("screenId", 12704);
				startActivity(OtcQuery.class, bundle);
			} else if (label.equals(getResources().getString(R.string.HZ_OTCLSCJ))) {
				bundle.putInt("screenId", 12708);
				startActivity(OtcQuery.class, bundle);
			} else if (label.equals(getResources().getString(R.string.HZ_OTCLSWT))) {
				bundle.putInt("screenId", 12706);
				startActivity(OtcQuery.class, bundle);
			} else if (label.equals(getResources().getString(R.string.HZ_OTCKH))) {
				// Flag values 8646, 8606 and 8662 open OtcFragmentActivity with mark_type,
				// name_Mark and id_Mark; any other flag opens OtcAccountGuoSheng without a Bundle.
				if(FeatureSwitches.getFlag()==8646||
						FeatureSwitches.getFlag()==8606||
						FeatureSwitches.getFlag()==8662){
					bundle.putInt("mark_type", 4097);
					bundle.putString("name_Mark", label);
					bundle.putInt("id_Mark", 12898);
					startActivity(OtcFragmentActivity.class, bundle);
				} else {
					startActivity(OtcAccountGuoSheng.class);
				}
			} else if (label.equals(getResources().getString(R.string.HZ_OTCYYRG))) {
				bundle.putInt("screenId", 16389);
				startActivity(OtcEntrustGuoSheng.class, bundle);
			} else if (label.equals(getResources().getString(R.string.HZ_OTCYYSG))) {
				bundle.putInt("screenId", 16390);
				startActivity(OtcEntrustGuoSheng.class, bundle);
			} else if (label.equals(getResources().getString(R.string.HZ_OTCYYSH))) {
				bundle.putInt("screenId", 16391);
				startActivity(OtcEntrustGuoSheng.class, bundle);
			} else if (label.equals(getResources().getString(R.string.HZ_OTCYYCD))) {
				bundle.putInt("screenId", 12714);
				startActivity(OtcQuery.class, bundle);
			} else if (label.equals(getResources().getString(R.string.HZ_OTCDRYYWT))) {
				bundle.putInt("screenId", 12718);
				startActivity(OtcQuery.class, bundle);
			} else if (label.equals(getResources().getString(R.string.HZ_OTCLSYYWT))) {
				bundle.putInt("screenId", 12720);
				startActivity(OtcQuery.class, bundle);
			} else if (label.equals(getResources().getString(R.string.HZ_OTCLCFXCP))) {
				// Opens the institution list with no extras; that screen requests its own rows
				// once a trade login is active.
				startActivity(OtcInstitutionList.class, bundle);
			} else if (label.equals(getResources().getString(R.string.HZ_OTCFXCPCX))) {
				bundle.putInt("screenId", 12996);
				startActivity(OtcQuery.class, bundle);
			} else if (label.equals(getResources().getString(R.string.HZ_OTCSDXXXCX))) {
				bundle.putInt("category", 7);
				startActivity(RiskAbilityQuery.class, bundle);
			}
			else if (label.equals(getResources().getString(R.string.GalviLiaMenu_DZQMHDS))) {
				bundle.putInt("id_Mark", 12376);
				bundle.putString("name_Mark", label);
				startActivity(GalviLiaQuirys.class, bundle);
			} else if (label.equals(getResources().getString(R.string.ElectronContractMenu_GNDZQYCX))) {
				bundle.putInt("id_Mark", 12382);
				bundle.putString("name_Mark", label);
				// otc_sign is added only for flag 8662, so other flag values open the same query
				// without it.
				if (FeatureSwitches.getFlag() == 8662) {
					bundle.putBoolean("otc_sign", true);
				}
				startActivity(GalviLiaQuirys.class, bundle);
			} else if (label.equals(getResources().getString(R.string.ElectronContractMenu_DZHTZTCX))) {
				bundle.putInt("id_Mark", 12436);
				bundle.putString("name_Mark", label);
				startActivity(ElectronContractQuiry.class, bundle);
			} else if (label.equals(getResources().getString(R.string.ElectronContractMenu_DZHTLSCX))) {
				bundle.putInt("id_Mark", 12438);
				bundle.putString("name_Mark", label);
				startActivity(ElectronContractQuiry.class, bundle);
			} else if (label.equals(getString(R.string.ElectronContractMenu_DZHTKCDCX))) {
				bundle.putInt("id_Mark", 12440);
				bundle.putString("name_Mark", label);
				// Apart from its own id_Mark, only this ElectronContractQuiry entry sets
				// cancel_Mark to true.
				bundle.putBoolean("cancel_Mark", true);
				startActivity(ElectronContractQuiry.class, bundle);
			}
		}
	}

	/**
	 * Option menu selections are ignored.
	 */
	@Override
	public void onOptionMenuSelect(int menuIndex) {

	}

	public void initViews() {
		setContentView(R.layout.trade_fundmenu);
		(header = (DzhHeader) findViewById(R.id.mainmenu_upbar)).setup(this, this);
		// 设置菜单按钮点击事件
		ListView menuList = (ListView) findViewById(R.id.FundMenu_ListView);
		String[] listNames = getResources().getStringArray(R.array.OTCMenu);
		// Numbers the labels 1-based, matching the prefix the listener strips before comparing.
		for (int i = 0; i < listNames.length; i++)
			listNames[i] = (i + 1) + "." + listNames[i];
		menuList.setAdapter(new ExpandableChildAdapter(this, listNames));
		menuList.setOnItemClickListener(new MenuItemClickListener());
	}

	public void changeLookFace(LookFace skin) {
		super.changeLookFace(skin);
		header.refreshLookFace();
	}

	public boolean OnChildClick(View v) {
		// Tag 0 finishes the activity; other tags do nothing, and false is always returned.
		switch (((Integer) v.getTag()).intValue()) {
		case 0:
			finish();
			break;
		default:
			break;
		}
		return false;
	}

	public void getTitle(DzhHeader header) {
		this.header = header;
	}

	public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
		String title = getString(R.string.TradeMenu_Otc);
		// Uses the same header flags value as OtcInstitutionList, with this activity as the click
		// listener.
		titleConfig.flags = 40;
		titleConfig.title = title;
		titleConfig.listener = this;
	}

	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		// All view setup happens here after the base initialisation; this class sends no request
		// of its own.
		initViews();
	}
}
