package app.fund.autoinvest;

import android.os.Bundle;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;

/**
 * Exchange-fund subscribe ("screenId" 2) or purchase ("category" 0) tab of the LOF / exchange fund
 * menu, titled 场内认购 / 场内申购; "codes" presets the fund. The order page is FundTradeFragment with that trade type.
 */
public class FundListFragment extends FundTradeFragment {
    @Override
    public void setArguments(Bundle args) {
        Bundle b = args != null ? new Bundle(args) : new Bundle();
        if (!b.containsKey("id_Mark")) {
            b.putInt("id_Mark", b.getInt("screenId", 0) == 2 ? 2 : 0);
        }
        if (!b.containsKey("name_Mark")) {
            b.putString("name_Mark", DzhApplication.getInstance().getString(b.getInt("id_Mark") == 2 ? R.string.HZ_CNRG : R.string.HZ_CNSG));
        }
        super.setArguments(b);
    }
}
