/*
 * Hosts the bank–securities transfer screen as a view pager of fragments under a tab indicator.
 * init builds three fragments: a bank-to-securities page, a second transfer page, and a query page
 * given category 11124. It adds a fourth menu page when the plus flag for the current account type
 * is set, then sets up the pager and tabs and requests the bank account list under "11130". The
 * reply fills parallel per-row lists and arrays and pushes one display name per account into the
 * bank selectors of the first three fragments. Page changes refresh the matching fragment and
 * switch the window's secure flag on or off.
 */
package com.android.dazhihui.ui.delegate.screen.bank;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.magicIndicator.view.ColorTransitionPagerTitleView;
import com.android.dazhihui.ui.widget.magicIndicator.view.CommonNavigator;
import com.android.dazhihui.ui.widget.magicIndicator.view.LinePagerIndicator;
import com.android.dazhihui.ui.widget.magicIndicator.view.MagicIndicator;
import com.android.dazhihui.util.Functions;
import com.torvetor.home.search.SearchStockActivity;

import app.core.ThemeManager;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.fund.capital.detail.FundMenuScreen;
import app.fund.capital.detail.TransferOneFragment;
import app.trade.querymenu.CancelOrderFragment;
import com.android.dazhihui.ui.widget.magicIndicator.view.NavigatorAdapter;
import com.android.dazhihui.ui.widget.magicIndicator.view.PagerIndicator;
import com.android.dazhihui.ui.widget.magicIndicator.view.PagerTitleView;
import app.util.FeatureSwitches;
import pellara.ui.PellaRaFragment;

import java.util.ArrayList;

public class TransferMenuNew extends DelegateBaseActivity implements DzhHeader.HeaderCallback, DzhHeader.OnChildClickListener {

    /**
     * Holds the last parsed bank list reply; bankListResult points to the same packet only when
     * that reply reports success.
     */
    public TradePacket selectedBankAccountData;
    public TradePacket bankListResult;
    /**
     * bankCodes and currencyIndexes are indexed by reply row. onPageSelected treats either one
     * being null as a sign that the bank list has not loaded yet.
     */
    public String[] bankCodes;
    public int itemCount;
    /**
     * accountCodes, subNames, displayNames and remarks are filled in row order, so index i in each
     * refers to the same reply row.
     */
    public ArrayList<String> accountCodes;
    public ArrayList<String> displayNames;
    public ArrayList<String> subNames;
    public ArrayList<String> remarks;
    public TradeRequest bankListRequest;
    public DzhHeader header;
    public ViewPager viewPager;
    public ArrayList<Fragment> fragments;
    public Fragment bankToStockFragment;
    public Fragment pellaRaFragment;
    public Fragment queryFragment;
    public Boolean normalPlusVisible = true;
    public Boolean marginPlusVisible = false;
    public ArrayList<View> views = new ArrayList<>();
    /**
     * Indexed by each row's currency value from "1028"; handleResponse maps values outside 0..2 to
     * index 0.
     */
    public String[] currencyNames = {"人民币", "美元", "港币"};
    public int[] currencyIndexes = null;
    /**
     * Default tab labels. initPager replaces them in every branch before the tabs are built.
     */
    public String[] menuTitles = {"银行转证券", "证券转银行", "查询", "更多"};

    @Override
    public boolean OnChildClick(View v) {
        // A child tagged 0 closes the screen; other tags do nothing, and both paths return false.
        if (((Integer) v.getTag()).intValue() == 0) {
            finish();
            return false;
        }
        return false;
    }

    /**
     * Fragments must exist before initPager sizes the adapter and the off-screen limit. initPager
     * also creates remarks and the other lists before requestBankList sends the query whose reply
     * fills them.
     */
    public void initViews() {
        setContentView(R.layout.transfermenu_layout_new);
        DzhHeader dzhHeader = (DzhHeader) findViewById(R.id.addTitle);
        this.header = dzhHeader;
        dzhHeader.create(this, this);
        this.viewPager = (ViewPager) findViewById(R.id.transfer_content_page);
        initFragments();
        initPager();
        requestBankList();
        super.setTitle("银证转账");
    }

    public final void initPager() {
        // This branch uses the same condition under which initFragments adds a fourth page, so the
        // more-menu titles go with that page. Otherwise the titles come from the feature flag or
        // from the default array.
        if ((this.normalPlusVisible && TradeConfig.accountType == 0) || (this.marginPlusVisible && TradeConfig.accountType == 1)) {
            this.menuTitles = getResources().getStringArray(R.array.TradeYZZZ_MORE_Menu);
        } else if (FeatureSwitches.getFlag() == 8704) {
            this.menuTitles = new String[]{"银行转证券", "证券转银行", "转账流水查询"};
        } else if (FeatureSwitches.getFlag() == 8635 || FeatureSwitches.getFlag() == 8646) {
            this.menuTitles = new String[]{"银行转证券", "证券转银行", "转账查询"};
        } else {
            this.menuTitles = getResources().getStringArray(R.array.TradeYZZZ_Menu);
        }
        this.viewPager.setAdapter(new androidx.fragment.app.FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                // Positions outside the fragment list yield null instead of throwing.
                if (position < 0 || position >= TransferMenuNew.this.fragments.size()) {
                    return null;
                }
                return TransferMenuNew.this.fragments.get(position);
            }

            @Override
            public int getCount() {
                return TransferMenuNew.this.fragments.size();
            }
        });
        // Keeping every page alive lets handleResponse and the page listener reach fragment fields
        // such as eSpiBankName at any time.
        this.viewPager.setOffscreenPageLimit(this.fragments.size());
        final MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new NavigatorAdapter() {

            @Override
            public int getCount() {
                // The tab count comes from menuTitles, while the pager's page count comes from
                // fragments.
                return TransferMenuNew.this.menuTitles == null ? 0 : TransferMenuNew.this.menuTitles.length;
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(TransferMenuNew.this.getResources().getColor(R.color.transfer_money_tab_text));
                colorTransitionPagerTitleView.setSelectedColor(TransferMenuNew.this.getResources().getColor(R.color.transfer_money_tab_select_text));
                colorTransitionPagerTitleView.setText(TransferMenuNew.this.menuTitles[index]);
                // Each tab gets an equal share of the screen width; for example, four titles on a
                // 1080-pixel-wide screen give 270 pixels each.
                colorTransitionPagerTitleView.setWidth(ThemeManager.getInstance().getScreenWidth() / TransferMenuNew.this.menuTitles.length);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // index is captured per tab, so each click listener jumps to its own page.
                        TransferMenuNew.this.viewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(1);
                linePagerIndicator.setRoundRadius(5.0f);
                linePagerIndicator.setColors(TransferMenuNew.this.getResources().getColor(R.color.transfer_money_tab_select_text));
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
                // The query page needs the bank list. If the list has not loaded, selecting the
                // page requests it again and returns early, which also leaves the window flags
                // unchanged for this selection.
                if (position == 2) {
                    if (TransferMenuNew.this.currencyIndexes == null || TransferMenuNew.this.bankCodes == null) {
                        TransferMenuNew.this.requestBankList();
                        return;
                    }
                    ((CancelOrderFragment) TransferMenuNew.this.fragments.get(2)).reload(); // again with the range shown, its tab still marked
                } else if (position == 1) {
                    ((PellaRaFragment) TransferMenuNew.this.fragments.get(1)).refreshData();
                }
                // FLAG_SECURE only on the two transfer pages
                if (position != 0 && position != 1) {
                    // Pages other than the first two clear the secure flag. The two transfer pages
                    // set it unless screenshots are allowed.
                    TransferMenuNew.this.getWindow().clearFlags(8192);
                } else if (!TradeConfig.isScreenshotAllowed()) {
                    TransferMenuNew.this.getWindow().addFlags(8192);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        this.viewPager.setCurrentItem(0);
        // The pager opens on page 0, a transfer page, so the secure flag is applied here directly
        // rather than through the page listener.
        if (!TradeConfig.isScreenshotAllowed()) {
            getWindow().addFlags(8192);
        }
        // remarks is always recreated, while accountCodes and subNames keep any list that already
        // exists.
        this.remarks = new ArrayList<>();
        if (this.accountCodes == null) {
            this.accountCodes = new ArrayList<>();
        }
        if (this.subNames == null) {
            this.subNames = new ArrayList<>();
        }
    }

    public final void initFragments() {
        this.fragments = new ArrayList<>();
        this.bankToStockFragment = new TransferOneFragment();
        this.pellaRaFragment = new PellaRaFragment();
        this.queryFragment = new CancelOrderFragment();
        Bundle bundle = new Bundle();
        // The query fragment receives category 11124 through its arguments bundle.
        bundle.putInt("category", 11124);
        this.queryFragment.setArguments(bundle);
        this.fragments.add(this.bankToStockFragment);
        this.fragments.add(this.pellaRaFragment);
        this.fragments.add(this.queryFragment);
        // These resource flags, together with TradeConfig.accountType 0 or 1, decide whether a
        // FundMenuScreen is added as a fourth page.
        this.normalPlusVisible = getResources().getBoolean(R.bool.TradeYZZZ_PT_PlusVisiblity);
        this.marginPlusVisible = getResources().getBoolean(R.bool.TradeYZZZ_RZRQ_PlusVisiblity);
        if ((this.normalPlusVisible && TradeConfig.accountType == 0) || (this.marginPlusVisible && TradeConfig.accountType == 1)) {
            this.fragments.add(new FundMenuScreen());
        }
    }

    /**
     * Returns quietly when not logged in. Each call replaces bankListRequest, so only the newest
     * reply is processed.
     */
    public void requestBankList() {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        TradePacket tradePacket = TradeConfig.createPacket("11130");
        TradeRequest tradeRequest = new TradeRequest(new Packet[]{new Packet(tradePacket.getBytes())});
        this.bankListRequest = tradeRequest;
        registRequestListener(tradeRequest);
        sendRequest(this.bankListRequest, true);
    }

    @Override
    public void changeLookFace(LookFace lookFaceId) {
        super.changeLookFace(lookFaceId);
        this.header.changeLookFace();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        String title = context.getResources().getString(R.string.ttradetransfer);
        config.style = 40;
        config.title = title;
        config.clickListener = this;
    }

    @Override
    public void getTitle(DzhHeader dzhHeader) {
        this.header = dzhHeader;
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        Packet packet = ((TradeResponse) response).getPack();
        // A null packet for the bank list shows an error message, and the code still goes on to
        // the validity check below.
        if (packet == null && request == this.bankListRequest) {
            showMessage("获取可转账银行列表失败，请返回重试。");
        }
        if (Packet.isValid(packet, this) && request == this.bankListRequest) {
            this.selectedBankAccountData = TradePacket.parse(packet.getData());
            // Only a successful reply replaces bankListResult; a failed reply shows the error
            // message carried in the packet.
            if (this.selectedBankAccountData.isSuccess()) {
                this.bankListResult = this.selectedBankAccountData;
                this.itemCount = this.bankListResult.getRowCount();
                // Fresh arrays are made and the lists are emptied for each reply, so a repeated
                // request does not append rows twice.
                if (this.itemCount > 0) {
                    this.displayNames = new ArrayList<>();
                    this.currencyIndexes = new int[this.itemCount];
                    this.bankCodes = new String[this.itemCount];
                    ArrayList<String> codes = this.accountCodes;
                    if (codes != null) {
                        // removeAll with the list itself as the argument empties it, as clear
                        // does.
                        codes.removeAll(codes);
                    }
                    ArrayList<String> names = this.subNames;
                    if (names != null) {
                        names.removeAll(names);
                    }
                    ArrayList<String> remarkList = this.remarks;
                    if (remarkList != null) {
                        remarkList.clear();
                    }
                    for (int row = 0; row < this.itemCount; row++) {
                        String accountCode = this.selectedBankAccountData.getRowString(row, "1017");
                        // Text fields pass through Functions.nonNullString before use. Only the
                        // bank name is trimmed; the account code and bank code are stored as
                        // returned.
                        String bankName = Functions.nonNullString(this.selectedBankAccountData.getRowString(row, "1187")).trim();
                        String bankSubName = Functions.nonNullString(this.selectedBankAccountData.getRowString(row, "1415"));
                        String remark = Functions.nonNullString(this.selectedBankAccountData.getRowString(row, "1079"));
                        this.bankCodes[row] = this.selectedBankAccountData.getRowString(row, "1186");
                        this.currencyIndexes[row] = this.selectedBankAccountData.getRowInt(row, "1028");
                        // unknown currency codes fall back to the first currency
                        if (this.currencyIndexes[row] < 0 || this.currencyIndexes[row] >= this.currencyNames.length) {
                            this.currencyIndexes[row] = 0;
                        }
                        this.accountCodes.add(accountCode);
                        this.subNames.add(bankSubName);
                        // Example: a row with bank name B and currency value 1 is shown as "B
                        // (美元)".
                        this.displayNames.add(bankName + " (" + this.currencyNames[this.currencyIndexes[row]] + ")");
                        this.remarks.add(remark);
                    }
                    ((TransferOneFragment) this.fragments.get(0)).eSpiBankName.setDataAndSelect(this.displayNames, 0, true);
                    ((PellaRaFragment) this.fragments.get(1)).dropEtBank.setDataAndSelect(this.displayNames, 0, true);
                    ((CancelOrderFragment) this.fragments.get(2)).bankSpinner.setDataAndSelect(this.displayNames, 0, true);
                    // All three bank selectors received the same names with item 0 selected, so a
                    // selector's index matches the row index in the lists above.
                    return;
                }
                ((TransferOneFragment) this.fragments.get(0)).eSpiBankName.setText("");
                ((PellaRaFragment) this.fragments.get(1)).dropEtBank.setText("");
                ((CancelOrderFragment) this.fragments.get(2)).bankSpinner.setText("");
                // With zero rows, the three selectors are blanked and the earlier lists and arrays
                // are left as they were.
                return;
            }
            showMessage(this.selectedBankAccountData.getErrorMessage());
        }
    }

    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
        // A timeout on any request shows a short toast, and nothing is retried.
        Toast.makeText(this, "请求超时......", 0).show();
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // KEYCODE_SEARCH
        if (keyCode == 84) {
            // The search screen opens, and the key event is still passed on to the base class.
            startActivity(SearchStockActivity.class);
        }
        return super.onKeyDown(keyCode, event);
    }
}
