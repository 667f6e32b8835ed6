/*
 * Opens the new-stock trading screen, choosing RenewActivity when the merge flag is positive and
 * NewStockTwoMainActivity otherwise. Any given bundle is passed on as extras.
 * FLAG_ACTIVITY_NEW_TASK lets the context be one that is not an Activity.
 */
package app.fund.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.dazhihui.ui.delegate.screen.newstocktwo.NewStockTwoMainActivity;
import com.torvetor.trade.renew.RenewActivity;

import app.util.FeatureSwitches;

public class TradeLauncher {
	
	public static void launch(Context context, Bundle bundle) {
		Intent intent = new Intent();
		if(FeatureSwitches.getShSzBjKzzMergeFlag() > 0){
			intent.setClass(context, RenewActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			context.startActivity(intent);
		}else{
			intent.setClass(context, NewStockTwoMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			context.startActivity(intent);
		}		
	}

}
