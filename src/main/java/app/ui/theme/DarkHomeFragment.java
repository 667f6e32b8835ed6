/*
 * Builds the elder-mode home page. onViewCreated finds the notice view and both news containers,
 * then attaches a HomeElderPresenter and starts its loads. The presenter answers through
 * showNotice, showNews and showRalraTorNews, which fill those views. Each list callback clears its
 * container first, so a later callback replaces the rows instead of adding to them. Row clicks
 * open the item's URL with its title through StockNavigator.
 */
package app.ui.theme;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.torvetor.home.home.bean.HomeElderNewsBean;
import com.torvetor.home.home.bean.HomeElderNewsDetailBean;
import com.torvetor.home.home.bean.HomeElderNewsListBean;
import com.torvetor.home.home.bean.HomeElderNoticeListBean;
import com.torvetor.home.home.presenter.HomeElderPresenter;
import com.torvetor.news.bean.RalraTorNewsData;

import java.util.List;

import app.signing.BaseFragment;
import app.util.StockNavigator;
import home.elder.news.view.ElderHomeView;

/**
 * The home tab in elder mode (长辈版): under the page title, the latest notice, the hot news
 * (the "rdxw" column of the home page's news) and the self-selected stocks' news that
 * HomeElderPresenter loads, in large text; a news row opens its article.
 */
public class DarkHomeFragment extends BaseFragment implements ElderHomeView {
    /**
     * Created and attached in onViewCreated. Its results come back through the show* methods
     * below.
     */
    public HomeElderPresenter presenter;
    public TextView noticeView;
    public LinearLayout newsList;
    public LinearLayout selfNewsList;

    @Override
    public int getLayoutId() {
        return R.layout.elder_home_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.page_frame_title)).setText(R.string.home_page_title);
        // The views are assigned before the loads start, because the show* callbacks write into
        // these fields.
        noticeView = view.findViewById(R.id.elder_home_notice);
        newsList = view.findViewById(R.id.elder_home_news);
        selfNewsList = view.findViewById(R.id.elder_home_self_news);
        presenter = new HomeElderPresenter();
        presenter.attachView(this);
        // There are three separate loads, and the page fills in as each one's callback arrives.
        presenter.loadHomeData();
        presenter.loadBulletin();
        presenter.loadRalraTorNews();
    }

    @Override
    public void showNews(HomeElderNewsListBean news) {
        // Clearing happens before the null check, so a null result also leaves the list empty.
        newsList.removeAllViews();
        // Without a context no TextView can be built, for example once the fragment is detached,
        // so no rows are added.
        if (news == null || getContext() == null)
            return;
        // Each item of each column's getGgMap becomes one row, and all columns go in order into
        // the single news list.
        for (HomeElderNewsBean column : news.getCommonNewsList()) {
            for (final HomeElderNewsDetailBean item : column.getGgMap()) {
                TextView row = new TextView(getContext());
                row.setTextSize(20);
                row.setText(item.getTitle());
                // Each lambda captures its own final item, so a row opens its own article.
                row.setOnClickListener(v -> StockNavigator.openUrl(getActivity(), item.getBeanUrl(), item.getTitle()));
                newsList.addView(row);
            }
        }
    }

    /** Each row: the stock's name and the news title. */
    @Override
    public void showRalraTorNews(List<RalraTorNewsData> list) {
        selfNewsList.removeAllViews();
        if (list == null || getContext() == null)
            return;
        for (final RalraTorNewsData item : list) {
            TextView row = new TextView(getContext());
            row.setTextSize(20);
            // Two spaces separate the name from the title. For example, name "ABC" and title
            // "Rises" show as "ABC  Rises".
            row.setText(item.getStockname() + "  " + item.getTitle());
            row.setOnClickListener(v -> StockNavigator.openUrl(getActivity(), item.getUrl(), item.getTitle()));
            selfNewsList.addView(row);
        }
    }

    @Override
    public void showNotice(HomeElderNoticeListBean notice) {
        // A null notice or an empty data list hides the view. Otherwise only the first entry's
        // title is shown.
        if (notice == null || notice.getData().isEmpty()) {
            noticeView.setVisibility(View.GONE);
        } else {
            noticeView.setVisibility(View.VISIBLE);
            noticeView.setText(notice.getData().get(0).getTitle());
        }
    }

    /** Failed loads leave the page as it is (no news rows). */
    @Override
    public void showError(String msg) {
    }
}
