package app.bond.history;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.view.HomeNewsView;
import com.android.dazhihui.ui.screen.LookFace;
import com.torvetor.home.home.bean.HomeConfigBean;

import app.signing.BaseFragment;
import app.util.FeatureSwitches;
import request.http.HttpParseRequest;

/**
 * The home tab (首页): under the page title, the news columns of the home page. The home page's
 * config (HOME_PAGE_URL) names the news address in its newsMap; of type 1 (a news list), the
 * columns there are shown by HomeNewsView.
 */
public class HomeFragment extends BaseFragment {
    /** The page's view, so embedded web views can stop its scrolling parent from stealing touches. */
    public View rootView;
    public HomeNewsView homeNewsView;
    /** Held here: a request answers its callback only while something keeps it (a weak reference). */
    public HttpParseRequest.Builder<HomeConfigBean> configRequest;

    @Override
    public int getLayoutId() {
        return R.layout.home_page_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        ((TextView) view.findViewById(R.id.page_frame_title)).setText(R.string.home_page_title);
        homeNewsView = view.findViewById(R.id.home_news_view);
        homeNewsView.setHomeFragment(this);
        homeNewsView.applyLookFace(mLookFace);
        configRequest = new HttpParseRequest.Builder<HomeConfigBean>()
                .url(FeatureSwitches.getHomePageUrl())
                .setResponseClass(HomeConfigBean.class)
                .setListeners(config -> {
                    if (config.getData().getNewsMap().getType() == 1)
                        homeNewsView.requestNews(config.getData().getNewsMap().getUrl());
                }, error -> { }) // a failed load leaves the page without news
                .execute();
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        rootView.setBackgroundColor(getResources().getColor(lookFace == LookFace.BLACK ? R.color.theme_black_market_bg : R.color.theme_white_market_bg));
        homeNewsView.applyLookFace(lookFace);
    }
}
