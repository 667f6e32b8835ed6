/*
 * Base activity for trade screens that hosts one fragment in a content container under a header.
 * init reads the intent extras and the current query style, inflates the layout, wires the header,
 * shows an optional tip banner, then removes any fragment left from a recreated instance and adds
 * the fragment a subclass builds for the mark type. The query style is shared state: onResume
 * re-reads it from ThemeManager and, when it changed, pushes it to a table fragment and swaps the
 * header's right icon. Subclasses supply createFragment and may hook onExtrasLoaded.
 */
package com.android.dazhihui.ui.delegate.model.screen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentTransaction;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.domain.SanbanCfg;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.newbond.NewBondTabFragmentActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.widget.DzhHeader;

import com.blankj.utilcode.util.SPStaticUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import app.core.ThemeManager;
import app.signing.BaseFragment;
import app.trade.protocol.ui.BaseTableFragment;
import app.util.FeatureSwitches;
import app.util.SettingsStore;

import java.util.List;

public abstract class TradeBaseFragmentActivity extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.DzhHeaderTitleListener {
    /**
     * The fragment most recently passed through showFragment; the style is pushed to it only when
     * it is a BaseTableFragment.
     */
    public BaseFragment currentFragment;
    public DzhHeader header;
    public View decorView;
    public FragmentManager fragmentManager;
    public Bundle extras = null;
    public int markId;
    public String markName;
    public int markType;
    public String outCode;
    /**
     * Set in loadIntentExtras on every path; onResume dereferences it, so it must be set before
     * the first resume.
     */
    public QueryStyle queryStyle;

    public abstract BaseFragment createFragment(int i);

    @Override
    public void onResume() {
        super.onResume();
        // Always re-read the query style; refresh only when it changed
        if (this.queryStyle.getValue() != (this.queryStyle = ThemeManager.instance().getQueryStyle()).getValue()) {
            refreshQueryStyle();
        }
    }

    /**
     * Table fragments get the style directly, and the header's right icon is card for ORIGINAL and
     * list for any other style.
     */
    public final void refreshQueryStyle() {
        BaseFragment baseFragment = this.currentFragment;
        if (baseFragment instanceof BaseTableFragment) {
            ((BaseTableFragment) baseFragment).setQueryStyle(this.queryStyle);
        }
        if (this.queryStyle == QueryStyle.ORIGINAL) {
            this.header.setRightImage(getResources().getDrawable(R.drawable.card));
        } else {
            this.header.setRightImage(getResources().getDrawable(R.drawable.list));
        }
    }

    public TextView tipText;
    public TextView tipText2;
    public ImageView closeIcon;
    public FrameLayout tipLayout;

    /**
     * Static accessor the close listener in showQueryTip uses to reach tipLayout.
     */
    public static FrameLayout getTipLayout(TradeBaseFragmentActivity tradeBaseFragmentActivity) {
        return tradeBaseFragmentActivity.tipLayout;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // Order matters: extras load first because showQueryTip reads markName and markId, the
        // layout must exist before header and tip views are looked up, and the fragment is added
        // last, once its container exists.
        super.init(savedInstanceState);
        loadIntentExtras();
        setContentView(R.layout.trade_base_layout);
        this.decorView = getWindow().getDecorView();
        initHeader();
        showQueryTip();
        initFragmentManager();
    }

    /**
     * Empty hook, called only when the intent has extras, after the mark fields are filled.
     */
    public void onExtrasLoaded(Bundle extras2) {
    }

    public final void loadIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            this.extras = intent.getExtras();
            Bundle bundle = this.extras;
            if (bundle != null) {
                this.markId = bundle.getInt("id_Mark");
                this.markName = this.extras.getString("name_Mark");
                this.markType = this.extras.getInt("mark_type");
                // outCode falls back to an empty string, while markName gets no default here.
                this.outCode = this.extras.getString("outcode", "");
                onExtrasLoaded(this.extras);
            }
        }
        // Runs even when there is no intent or no extras.
        this.queryStyle = ThemeManager.instance().getQueryStyle();
    }

    public void initHeader() {
        this.header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        this.header.setup(this, this);
    }

    @Override
    public boolean OnChildClick(View v) {
        // Tag 0 closes the screen; any other tag does nothing here, and the result is false either
        // way.
        if (((Integer) v.getTag()).intValue() == 0) {
            finish();
            return false;
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig params) {
        params.STYLE_IDS = 40;
        // The header is titled with markName and reports clicks back to this activity.
        params.title = this.markName;
        params.listener = this;
    }

    @Override
    public void getTitle(DzhHeader tempHeader) {
        // Replaces header with the instance the header passes back.
        this.header = tempHeader;
    }

    @Override
    public void changeLookFace(LookFace face) {
        super.changeLookFace(face);
        this.header.refreshLookFace();
    }

    /**
     * Shows one tip or none: for mark 12600 with its switch on, the text from getSanbanTip;
     * otherwise, for the listed query menus with archive support on, a closable banner.
     */
    public void showQueryTip() {
        final String showQueryTipTipKey;
        // Matches markName against five menu titles that get the ordinary tip; the next flag
        // matches five more that get the archive tip and its own hide key.
        boolean isSupportHistoryArchiveQuery = markName.equals(getString(R.string.TradeQueryMenu_LSCX)) || markName.equals(getString(R.string.TradeQueryMenu_ZJLS)) || markName.equals(getString(R.string.MarginCommonQueryMenu_LSCX)) || markName.equals(getString(R.string.MarginCommonQueryMenu_ZJLS)) || markName.equals(getString(R.string.MarginCommonQueryMenu_FZBDLS));
        boolean syncFlag2 = false;
        boolean isSupportHistoryArchiveQuery2 = markName.equals(getString(R.string.TradeQueryMenu_LSGDCX)) || markName.equals(getString(R.string.TradeQueryMenu_ZJGDLS)) || markName.equals(getString(R.string.MarginCommonQueryMenu_LSGDCX)) || markName.equals(getString(R.string.MarginCommonQueryMenu_ZJGDLS)) || markName.equals(getString(R.string.MarginCommonQueryMenu_FZBDGDLS));
        if (this.markId == 12600 && FeatureSwitches.isSupportThreeMarketStock20200107()) {
            // getSanbanTip parses the stored JSON on each call and is called twice: once to test,
            // once to set the text.
            if (TextUtils.isEmpty(getSanbanTip())) {
                return;
            }
            this.tipText = (TextView) findViewById(R.id.tv_tip);
            this.tipText.setVisibility(0);
            this.tipText.setText(getSanbanTip());
            this.tipText.setSelected(true);
        } else if (FeatureSwitches.isSupportHistoryArchiveQuery() && (isSupportHistoryArchiveQuery || isSupportHistoryArchiveQuery2)) {
            // Archive and ordinary menus keep separate hide times, so closing one tip does not
            // hide the other.
            if (isSupportHistoryArchiveQuery2) {
                showQueryTipTipKey = "hideArchiveQueryTipTime";
            } else {
                showQueryTipTipKey = "hideQueryTipTime";
            }
            // A missing key reads as 0, which shows the tip; example: a tip closed at time t stays
            // hidden while now minus 2592000000 is still below t.
            long hideTime = SPStaticUtils.getLong(showQueryTipTipKey, 0L);
            // A closed tip stays hidden for 30 days
            if (hideTime == 0 || hideTime <= System.currentTimeMillis() - 2592000000L) {
                syncFlag2 = true;
            }
            if (syncFlag2) {
                this.tipLayout = (FrameLayout) findViewById(R.id.fl_tip2);
                this.tipText2 = (TextView) findViewById(R.id.tv_tip2);
                this.closeIcon = (ImageView) findViewById(R.id.iv_close);
                // NewBondTabFragmentActivity still gets the text and close listener, but its
                // banner stays gone.
                if (this instanceof NewBondTabFragmentActivity) {
                    this.tipLayout.setVisibility(8);
                } else {
                    this.tipLayout.setVisibility(0);
                }
                if (isSupportHistoryArchiveQuery2) {
                    this.tipText2.setText("特别提示：本菜单仅支持对T-2年以前的归档数据查询（举例：2026年仅能查询24年1月1日（不含）以前数据，24年1月1日以后数据请至历史流水菜单查询，具体归档数据时间以柜台为准）");
                } else {
                    this.tipText2.setText("特别提示：为减轻柜台查询压力，现对T-2年以前的数据进行归档，T-2年以前数据请至“归档查询”中进行查询（举例：2026年仅能查询24年1月1日以后数据，24年1月1日以前数据请至归档查询菜单查询，具体归档数据时间以柜台为准）");
                }
                this.closeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hides the banner and stores now under the chosen key, starting the hide
                        // period.
                        TradeBaseFragmentActivity.getTipLayout(TradeBaseFragmentActivity.this).setVisibility(8);
                        SPStaticUtils.put(showQueryTipTipKey, System.currentTimeMillis());
                    }
                });
            }
        }
    }

    /**
     * Parses the JSON list stored under SANBAN_CYB and returns the info of the first xsb entry of
     * its first item, or an empty string when the setting or that info is empty.
     */
    public final String getSanbanTip() {
        String sanbanCfgData = SettingsStore.getInstance(this).getString("SANBAN_CYB");
        if (!TextUtils.isEmpty(sanbanCfgData)) {
            List<SanbanCfg> cfgDataList = (List) new Gson().fromJson(sanbanCfgData, new TypeToken<List<SanbanCfg>>() {
            }.getType());
            String tip = cfgDataList.get(0).getData().getXsb().get(0).getInfo();
            if (!TextUtils.isEmpty(tip)) {
                return tip;
            }
        }
        return "";
    }

    public DzhHeader getHeader() {
        return this.header;
    }

    public final void initFragmentManager() {
        this.fragmentManager = getSupportFragmentManager();
        // A fragment is already in the container when saved state is restored after recreation.
        androidx.fragment.app.Fragment restored = this.fragmentManager.findFragmentById(R.id.trade_content_base);
        if (restored != null) {
            this.fragmentManager.beginTransaction().remove(restored).commit(); // the turned screen's, else under the new one
        }
        // markType is 0 when the extra or the extras are absent.
        showFragment(this.markType);
    }

    /**
     * Asks createFragment on each call; an instance already added is only shown, otherwise it is
     * added with the mark type as its tag. Does nothing until initFragmentManager sets
     * fragmentManager.
     */
    public void showFragment(int markType2) {
        if (this.fragmentManager != null) {
            BaseFragment fragment = createFragment(markType2);
            FragmentTransaction transaction = this.fragmentManager.beginTransaction();
            if (!fragment.isAdded()) {
                transaction.add(R.id.trade_content_base, fragment, "" + markType2);
            } else {
                transaction.show(fragment);
            }
            // Set before commit, which runs later, so a style refresh right after already reaches
            // the new fragment.
            this.currentFragment = fragment;
            transaction.commit();
        }
    }
}
