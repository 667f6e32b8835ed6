package app.common.lib.ui.fragment.fund;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.dazhihui.ui.widget.DzhHeader;

import app.signing.BaseFragment;
import app.trade.protocol.TradeConfig;

/**
 * 交易 page of FundStockChartScreen: buy and sell buttons that open the trade screens for the
 * fund's "code" with the same modes as the screen's buy/sell menu (11 buy, 13 sell).
 */
public class FundTradeFragment extends BaseFragment implements DzhHeader.HeaderCallback {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(button("买入", 11));
        layout.addView(button("卖出", 13));
        mRootView = layout;
        return layout;
    }

    private Button button(String text, final int screenId) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = getArguments() != null ? getArguments().getString("code") : null;
                TradeConfig.openTrade(getActivity(), 1, code, null, screenId);
            }
        });
        return button;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.title = getArguments() != null ? getArguments().getString("name") : null;
    }
}
