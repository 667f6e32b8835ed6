/*
 * A tabbed fund account-opening screen that builds one fragment per entry in a title array: a
 * company list fragment for the un-opened title and a company fragment for the opened title, each
 * given the extra value read from the launching intent. A search bar in the header opens a fuzzy
 * search screen. When a response arrives for the request held in the request field, the first
 * row's company name, code and type go to the opening form, which is started for a result. A
 * successful result makes the current tab reload its companies if it is the list fragment.
 */
package com.android.dazhihui.ui.delegate.screen.fundnew;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.signing.BaseFragment;
import app.trade.protocol.Packet;
import app.trade.protocol.TradePacket;
import app.fund.company.FundCompanyFragment;
import app.fund.company.FundCompanyListFragment;

import java.util.ArrayList;

public class FundOpenMain extends TradeTabBaseActivity {
    public TextView searchView;
    public String extraValue;
    public LinearLayout searchContainer;
    public TradeRequest request;

    @Override
    public void init(Bundle savedInstanceState) {
        setMode(0);
        super.init(savedInstanceState);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // When the intent has no extras, extraValue stays null; later checks use
        // TextUtils.isEmpty, so null and empty values are both left out.
        if (extras != null) {
            extraValue = extras.getString("str6225", "");
        }
    }
    @Override
    public int getTitlesResId() {
        return R.array.TradeFundOpenTabMenu;
    }

    @Override
    public void addFragments(ArrayList<Fragment> fragments) {
        Resources resources = getResources();
        String[] titles = getTitles();
        // A title matching neither string resource gets no fragment, so there can be fewer
        // fragments than titles, and a repeated title adds its fragment twice.
        for (String title : titles) {
            if (title.equals(resources.getString(R.string.Company_UnOpen))) {
                FundCompanyListFragment fundCompanyListFragment = new FundCompanyListFragment();
                Bundle fundCompanyListFragmentArgs = new Bundle();
                // The key is only put when non-empty, so the fragment sees it missing rather than
                // empty.
                if(!TextUtils.isEmpty(extraValue)){
                    fundCompanyListFragmentArgs.putString("str6225", extraValue);
                }
                fundCompanyListFragment.setArguments(fundCompanyListFragmentArgs);
                fragments.add(fundCompanyListFragment);
            } else if (title.equals(resources.getString(R.string.Company_Open))) {
                FundCompanyFragment fundCompanyFragment = new FundCompanyFragment();
                Bundle fundCompanyFragmentArgs = new Bundle();
                // The fixed mark and jump flag go only to the opened-company tab.
                fundCompanyFragmentArgs.putInt("id_Mark", 11926);
                fundCompanyFragmentArgs.putBoolean("isNeedJump", true);
                if(!TextUtils.isEmpty(extraValue)){
                    fundCompanyFragmentArgs.putString("str6225", extraValue);
                }
                fundCompanyFragment.setArguments(fundCompanyFragmentArgs);
                fragments.add(fundCompanyFragment);
            }
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        RelativeLayout layout = (RelativeLayout) LayoutInflater
                .from(this).inflate(R.layout.search_layout, null);
        setCustomView(layout);
        searchView = (TextView) findViewById(R.id.et_search);
        searchContainer = (LinearLayout) findViewById(R.id.inputEtView);
        // Tapping anywhere in the input container opens the search screen, with flags for a fuzzy
        // search from the account-opening list.
        searchContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFuzzy", true);
                bundle.putBoolean("isFundOpen", true);//开户列表
                startActivity(FundHistorySearch.class, bundle);
            }
        });
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        // The base class handles the response first; a null response then stops here.
        if (response == null) return;
        // This is an identity check, so only the response to the request object stored in the
        // field is handled; other responses get only the base handling.
        if (request == this.request) {
            Packet packet = ((TradeResponse) response).getPack();
            if (!Packet.verifyConnectedWithContext(packet, this)) {
                return;
            }
            TradePacket tradePacket = TradePacket.parse(packet.getBody());
            // On failure the server message is shown and no form is opened.
            if (!tradePacket.isSuccess()) {
                //错误
                showShortToast(tradePacket.getMessage());
                return;
            }

            int rows = tradePacket.getRowCount();
            if (rows <= 0) {
                showShortToast("未查到该公司信息");
                return;
            }
            // Only row 0 is read, even when the query returns several rows.
            String cname = Functions.safeString(tradePacket.getString(0, "1089"));// 公司名称
            String cid = Functions.safeString(tradePacket.getString(0, "1115"));// 公司代码
            String ctype = Functions.safeString(tradePacket.getString(0, "1944"));// 公司类型
            Bundle bundle = new Bundle();
            bundle.putString("cid", cid);
            bundle.putString("cname", cname);
            bundle.putString("ctype", ctype);
            if (!TextUtils.isEmpty(extraValue)) {
                bundle.putString("str6225", extraValue);
            }
            Intent intent = new Intent(this, FundOpenFormNew.class);
            intent.putExtras(bundle);
            // Request code 0 is not checked in onActivityResult, so any RESULT_OK result triggers
            // the reload.
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            BaseFragment fragment = getCurrentFragment();
            // Only the list tab reloads; if the opened-company tab is current, nothing is
            // refreshed.
            if (fragment != null && fragment instanceof FundCompanyListFragment) {
                FundCompanyListFragment fundCompanyListFragment = ((FundCompanyListFragment) fragment);
                fundCompanyListFragment.loadCompanies(true);
            }
        }
    }

    @Override
    public String getHeaderText() {
        // Fixed header title meaning "fund account opening".
        return "基金开户";
    }

}
