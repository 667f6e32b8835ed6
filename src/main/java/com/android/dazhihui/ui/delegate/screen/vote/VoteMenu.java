/*
 * Shows the shareholder-meeting vote menu with three image entries: vote, vote query and password
 * service. init loads the layout, looks up the views, may reveal the password-service entry, and
 * then binds the click handlers and header. That order matters, because the last two steps
 * dereference fields that initViews sets. onClick sends each entry to its own screen. The query
 * and password-service routes also depend on FeatureSwitches.getFlag(). A header child whose tag
 * is 0 closes the activity.
 */
package com.android.dazhihui.ui.delegate.screen.vote;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.trade.protocol.TradeConfig;
import app.util.FeatureSwitches;

/**
 * 网络投票主页面
 */
public class VoteMenu extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback, View.OnClickListener {
    /**
     * Assigned only in initViews, so these stay null until init has called it.
     */
    public ImageView voteImage, voteQueryImage, passwordServiceImage;
    public DzhHeader header;

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.votemenu_layout);
        initViews();
        updatePasswordServiceVisibility();
        bindListeners();
    }

    public final void initViews() {
        header = (DzhHeader) findViewById(R.id.addTitle);
        voteImage = (ImageView) findViewById(R.id.img_vote);
        voteQueryImage = (ImageView) findViewById(R.id.img_vote_query);
        passwordServiceImage = (ImageView) findViewById(R.id.img_password_service);
    }

    /**
     * Only ever sets VISIBLE and never hides, so for any other flag the entry keeps the visibility
     * set in the layout; getFlag() is called afresh for each comparison.
     */
    public final void updatePasswordServiceVisibility() {
        // 判断是否显示密码服务
        if (FeatureSwitches.getFlag() == 8662
                || FeatureSwitches.getFlag() == 8657
                || FeatureSwitches.getFlag() == 8660
                || FeatureSwitches.getFlag() == 8628
                || FeatureSwitches.getFlag() == 8646
                || FeatureSwitches.getFlag() == 8659
                || FeatureSwitches.getFlag() == 8650
                || FeatureSwitches.getFlag() == 8642
                || FeatureSwitches.getFlag() == 8626
                || FeatureSwitches.getFlag() == 804
                || FeatureSwitches.getFlag() == 8617) {
            passwordServiceImage.setVisibility(View.VISIBLE);
        }
    }

    public final void bindListeners() {
        voteImage.setOnClickListener(this);
        voteQueryImage.setOnClickListener(this);
        passwordServiceImage.setOnClickListener(this);
        // Passes this activity as both arguments, since it implements both header callback
        // interfaces.
        header.setup(this, this);
    }

    @Override
    public void changeLookFace(LookFace look) {
        super.changeLookFace(look);
        header.refreshLookFace();
    }

    @Override
    public void getTitle(DzhHeader header) {
        // Replaces the field with the header passed in, so later calls such as refreshLookFace act
        // on this instance.
        this.header = header;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig tc) {
        String titleName = getResources().getString(R.string.TradeMenu_VoteShareholderMeeting);
        tc.style = 40;
        tc.title = titleName;
        tc.listener = this;
    }

    @Override
    public boolean OnChildClick(View view) {
        // Unboxing the tag throws if the view has no Integer tag; only tag 0 finishes the
        // activity, other tags do nothing, and false is returned in every case.
        int viewId = (Integer) view.getTag();
        if (viewId == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_vote) {
            // 网络投票
            startActivity(VoteShareholderMeetingChioceScreen.class);
        } else if (id == R.id.img_vote_query) {
            // 网络投票查询
            if (FeatureSwitches.getFlag() == 8617) {
                // With flag 8617 the tabbed VoteResultScreen opens; any other flag uses the
                // generic query screen configured by the bundle below.
                startActivity(VoteResultScreen.class);
            } else {
                Bundle bundle = new Bundle();
                // 12886 is the same category value that VoteResultScreen gives its same-day tab.
                bundle.putInt("id_Mark", 12886);
                bundle.putInt("mark_type", 1);
                bundle.putString("name_Mark", "网络投票结果查询");
                startActivity(TradeQueryActivity.class, bundle);
            }
        } else if (id == R.id.img_password_service) {
            // 密码服务
            if (FeatureSwitches.getFlag() == 8628 && TradeConfig.accountType == 1) {
                // Returning here skips PasswordService only when both the flag is 8628 and
                // accountType is 1; every other combination falls through and opens it.
                promptTrade("投资者您好，请您至普通账户进行办理");
                return;
            }
            startActivity(PasswordService.class);
        }
    }
}
