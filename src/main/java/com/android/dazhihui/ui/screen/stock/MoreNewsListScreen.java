/*
 * Hosts one news list fragment inside a header screen, picking the fragment from the "screenType"
 * intent extra: 0 adds a NewsListFragment built from the type, url, title and "self_news_all"
 * extras, 1 adds an OptionNewsFragment, and any other value adds none. init reads the extras,
 * commits the fragment, and wires the header's back, refresh and search actions. onResume and
 * onPause compare the title with the self-news label and, on a match, send application event 2001
 * with 1 on resume and 2 on pause.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.torvetor.home.search.SearchStockActivity;

import app.bond.history.NewsListFragment;
import com.torvetor.news.OptionNewsFragment;
import app.belsavan.sync.BelsaVanManager;
import app.util.FeatureSwitches;

/**
 * 更多新闻列表界面
 *
 */
public class MoreNewsListScreen extends BaseActivity {

    /**
     * Header title from the "name" extra; also compared with the self-news label in onResume and
     * onPause.
     */
    private String newsName;
    private NewsListFragment newsFragment;
    private OptionNewsFragment selfNewsFragment;
    private DzhHeader header;
    private int newsType;
    /**
     * 0 chooses NewsListFragment and header type 8744, 1 chooses OptionNewsFragment and type 8232;
     * any other value leaves the container empty.
     */
    private int screenType;
    private String newsUrl;
    /**
     * Read from the "self_news_all" extra, default false, and passed only to NewsListFragment.
     */
    private boolean selfNewsAll;

    /**
     * Reached from header tag 2; newsFragment is assigned only when screenType is 0.
     */
    private void refreshNews() {
        newsFragment.refresh();
    }

    @Override
    public void changeLookFace(LookFace face) {
        super.changeLookFace(face);
        if (face != null) {
            switch (face) {
                case WHITE:
                    // header is assigned in init, so it can still be null if a face change arrives
                    // earlier; faces other than WHITE and BLACK only update the base class.
                    if (header != null) {
                        header.setLookFace(face);
                    }
                    break;
                case BLACK:
                    if (header != null) {
                        header.setLookFace(face);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        String mRalraTor = getResources().getString(R.string.stock_self_news);
        // With grouping on, the label is the selected group's display name plus "新闻", so a group
        // shown as "A" gives "A新闻".
        if(FeatureSwitches.isSelfGrouping()){
            mRalraTor = BelsaVanManager.getInstance().getSelectedGroupDisplayName() + "新闻";
        }
        // An empty or null title never matches, so no event is sent.
        if(!TextUtils.isEmpty(newsName)){
            if (newsName.equals(mRalraTor)) {
                DzhApplication.getInstance().notifyEvent(2001, 2);
            }
        }
    }

    @Override
    public void init(Bundle bundle) {
        setContentView(R.layout.more_news_list_layout);
        Intent intent = getIntent();
        newsName = intent.getStringExtra("name");// header标题
        // Defaults to 1 when the extra is absent.
        newsType = intent.getIntExtra("type", 1);// 新闻类型
        screenType = intent.getIntExtra("screenType", 0);
        newsUrl = intent.getStringExtra("url");
        header = (DzhHeader) findViewById(R.id.customHeader);

        selfNewsAll = intent.getBooleanExtra("self_news_all",false);

        // The chosen fragment goes into the R.id.myFragment container of more_news_list_layout.
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        if (screenType == 0) {
            newsFragment = NewsListFragment.newInstance(newsType, newsUrl, newsName, false, selfNewsAll);
            trans.add(R.id.myFragment, newsFragment);
        } else if (screenType == 1) {
            selfNewsFragment = new OptionNewsFragment();
            trans.add(R.id.myFragment, selfNewsFragment);
        }
        trans.commit();
        header.setOnChildClickListener(this, new DzhHeader.HeaderCallback() {
            @Override
            public void getTitle(DzhHeader dzhHeader) {

            }

            @Override
            public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
                // The header type is chosen by the same screenType rule as the fragment above.
                if (screenType == 0) {
                    config.type = 8744;
                } else if (screenType == 1) {
                    config.type = 8232;
                }
                config.title = newsName;
                Drawable icon = context.getResources().getDrawable(
                        R.drawable.icon_refresh);
                config.icon = icon;

                config.callback = new DzhHeader.OnChildClickListener() {

                    @Override
                    public boolean OnChildClick(View view) {
                        // Tag 0: back, 2: refresh, 3: open stock search
                        switch (((Integer) view.getTag()).intValue()) {
                            case 0:
                                finish();
                                break;
                            case 2:
                                refreshNews();
                                break;
                            case 3:
                                Intent intent = new Intent(MoreNewsListScreen.this.getApplicationContext(), SearchStockActivity.class);
                                MoreNewsListScreen.this.startActivity(intent);
                                break;
                            default:
                                break;
                        }
                        // Every tag, known or not, is reported as handled.
                        return true;
                    }
                };

            }
        });

        // Runs after the header is assigned, so the current face reaches it.
        changeLookFace(mLookFace);
    }

    @Override
    public void onResume() {
        super.onResume();
        String mRalraTor = getResources().getString(R.string.stock_self_news);
        if(FeatureSwitches.isSelfGrouping()){
            mRalraTor = BelsaVanManager.getInstance().getSelectedGroupDisplayName() + "新闻";
        }
        if(!TextUtils.isEmpty(newsName)){
            if (newsName.equals(mRalraTor)) {
                // Pairs with onPause: 1 is sent on resume and 2 on pause for the same title match.
                DzhApplication.getInstance().notifyEvent(2001, 1);
            }
        }
    }

}
