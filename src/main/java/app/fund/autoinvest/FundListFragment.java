package app.fund.autoinvest;

import android.os.Bundle;

/**
 * Exchange-fund subscribe ("screenId" 2) or purchase ("category" 0) tab of the LOF / exchange fund
 * menu; "codes" presets the fund. The order page is FundTradeFragment with that trade type.
 */
public class FundListFragment extends FundTradeFragment {
    @Override
    public void setArguments(Bundle args) {
        Bundle b = args != null ? new Bundle(args) : new Bundle();
        if (!b.containsKey("id_Mark")) {
            b.putInt("id_Mark", b.getInt("screenId", 0) == 2 ? 2 : 0);
        }
        super.setArguments(b);
    }
}
