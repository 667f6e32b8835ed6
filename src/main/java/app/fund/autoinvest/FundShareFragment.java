package app.fund.autoinvest;

import android.os.Bundle;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;

/** Exchange-fund redeem tab of the LOF / exchange fund menu: FundTradeFragment as redeem (1), titled 场内赎回. */
public class FundShareFragment extends FundTradeFragment {
    public FundShareFragment() {
        Bundle b = new Bundle();
        b.putInt("id_Mark", 1);
        b.putString("name_Mark", DzhApplication.getInstance().getString(R.string.HZ_CNSH));
        setArguments(b);
    }
}
