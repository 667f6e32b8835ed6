package app.option.index;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentResultListener;

import com.android.dazhihui.R;
import com.torvetor.market.option.view.OptionStockMoreMinuteItem;

import app.signing.BaseFragment;

/** 期权分时页面
 * a {@link Fragment} subclass.
 * Use the {@link OptionIndexFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class OptionIndexFragment extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private String stockInfo;
    private OptionStockMoreMinuteItem minuteItem;

    public OptionIndexFragment() {
        // Required empty public constructor
    }

    @Override
    public int getLayoutId(){
        return R.layout.torvetor_fragment_option_index;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param stockInfo Parameter 1.
     *
     * @return A new instance of fragment OptionIndexFragment.
     */
    public static OptionIndexFragment newInstance(String stockInfo) {
        OptionIndexFragment fragment = new OptionIndexFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, stockInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // stockInfo stays null when the fragment was created without arguments, for example
            // through the empty constructor instead of newInstance.
            stockInfo = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Uses mRootView, not the local rootView, so this relies on super.onCreateView having
        // assigned mRootView from getLayoutId() before this line.
        minuteItem = mRootView.findViewById(R.id.option_stock_more_minute_item);
        minuteItem.setStockInfo(stockInfo);
        // Resume or pause refreshing when the parent reports this page opened or closed
        getParentFragmentManager().setFragmentResultListener("option_index" + stockInfo, OptionIndexFragment.this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(String requestKey, Bundle result) {
                // A missing "open" entry reads as false, so such a result pauses refreshing.
                boolean visible = result.getBoolean("open");
                if (visible)
                    minuteItem.reload();
                else
                    minuteItem.pauseRefresh();
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // minuteItem is assigned only in onCreateView, so this assumes the view was created before
        // the fragment is destroyed.
        minuteItem.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        minuteItem.pauseRefresh();

    }

    @Override
    public void onResume() {
        super.onResume();
        minuteItem.reload();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausing is repeated here after onPause, so a stopped page never keeps refreshing.
        minuteItem.pauseRefresh();
    }
}
