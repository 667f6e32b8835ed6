package app.fund.autoinvest;

import android.os.Bundle;

/**
 * Money-market fund subscribe ("mark_id" 2), purchase (0) or redeem (1) tab, titled "mark_name":
 * FundTradeFragment with that trade type.
 */
public class MoneyFundFragment extends FundTradeFragment {
    @Override
    public void setArguments(Bundle args) {
        Bundle b = args != null ? new Bundle(args) : new Bundle();
        b.putInt("id_Mark", b.getInt("mark_id", 0));
        b.putString("name_Mark", b.getString("mark_name"));
        super.setArguments(b);
    }
}
