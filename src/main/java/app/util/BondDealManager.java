/*
 * Holds shared bond deal filter state on one eagerly created instance: the current mode, which
 * starts equal to the default mode, and the selected deal type, which starts at ALL.
 * getDealOptions builds the labelled deal-type choices, each pairing display text with a deal
 * type's numeric code.
 */
package app.util;

import com.android.dazhihui.util.BondConst.BondDeal;
import com.android.dazhihui.util.BondConst.BondMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BondDealManager {
	
	public BondMode defaultMode = BondMode.DEAL;
	/**
	 * Copies defaultMode's value once at construction; later assignments to defaultMode do not
	 * change mode.
	 */
	public BondMode mode = defaultMode;

	public BondDeal dealType = BondDeal.ALL;
	
	public static final BondDealManager instance = new BondDealManager();
	
	public static BondDealManager getInstance(){
		return instance;
	}

	public List<DealOption> getDealOptions(){
		Random rd = new Random();
		List<DealOption> list = new ArrayList<DealOption>();
		list.add(new DealOption("全部", BondDeal.ALL.dealType));
		list.add(new DealOption("匹配", BondDeal.MATCH.dealType));
		list.add(new DealOption("点击", BondDeal.CLICK.dealType));
		list.add(new DealOption("询价", BondDeal.ASK.dealType));
		list.add(new DealOption("协商", BondDeal.CONSULT.dealType));
		list.add(new DealOption("竞买", BondDeal.BIDDING.dealType));
		return new ArrayList<DealOption>(list);
	}

	public class DealOption{
		public String label;
		public int type;
		
		public DealOption(String label, int type){
			this.label = label;
			this.type = type;
		}
	}
	
}
