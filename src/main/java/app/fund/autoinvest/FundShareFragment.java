package app.fund.autoinvest;

import android.os.Bundle;

/** Exchange-fund redeem tab of the LOF / exchange fund menu: FundTradeFragment as redeem (1). */
public class FundShareFragment extends FundTradeFragment {
    public FundShareFragment() {
        Bundle b = new Bundle();
        b.putInt("id_Mark", 1);
        setArguments(b);
    }
}
