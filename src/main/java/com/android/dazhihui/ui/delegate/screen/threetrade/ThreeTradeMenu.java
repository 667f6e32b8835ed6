/*
 * Builds a two-part trading menu screen: a grid of order entries and a vertical list of query
 * entries, with a separate variant chosen by the launching intent's mark_type. init sets the
 * layout. initData then reads the intent extras, loads the label arrays from resources and may
 * start a new-stock list request. initView wires the header and builds both menus from those
 * arrays. The label arrays are shared state: the builders render them, getIconRes maps each label
 * to a drawable, and both click listeners read the tapped label back and compare it with string
 * resources to pick the target activity and its extras. hasNewStock is also shared: it controls
 * the tip badge on the new-stock list entry, and both listeners first require a stockholder
 * account.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.domain.ThreeTradeNewStock;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.margin.ui.BaseDialog;
import app.trade.protocol.TradeConfig;
import app.trade.ipo.NewStockRequester;
import app.fund.history.TradeLauncher;
import app.util.FeatureSwitches;

import java.util.List;

/**
 * Acts as its own header callback and child-click listener, so the header set up in initView asks
 * this activity for its title config and reports header taps back to OnChildClick.
 */
public class ThreeTradeMenu extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {

    //是否有新股可申购
    public boolean hasNewStock;

    /**
     * Set from the intent extras in initData. It picks the menu arrays, the grid width, the title
     * and the bjs_type flag passed to several sub-screens, so it must be set before loadMenuArrays
     * first runs.
     */
    public boolean isBjs = false;

    /**
     * Assigned in initView and again by getTitle when the header hands itself back; changeLookFace
     * refreshes whichever instance is stored.
     */
    public DzhHeader header;

    /**
     * Labels for the grid and the list. They are both the visible text and the keys that
     * getIconRes and the click listeners compare against string resources.
     */
    public String[] gridItems;
    public String[] queryItems;

    /**
     * Containers filled by buildGridMenu and buildQueryMenu; both stay null until initView looks
     * them up.
     */
    public TableLayout menuTable = null;
    public LinearLayout menuList = null;
    /**
     * Created at the start of initData and reused for every inflated menu cell.
     */
    public LayoutInflater inflater = null;

    @Override
    public void init(Bundle savedInstanceState) {
        // Base setup runs first, then the layout is set so initView can find the menu views.
        // initData must precede initView because both builders iterate the arrays it loads.
        super.init(savedInstanceState);
        setContentView(R.layout.trade_three_ban_menu);
        initData();
        initView();
    }

    public final void initData() {
        inflater = LayoutInflater.from(this);
        // getExtras returns null when the intent carries no extras, hence the check; isBjs then
        // stays false.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            // A missing key leaves hasNewStock false; the request below can still turn it on
            // later.
            hasNewStock = data.getBoolean("has_new_stock",false);
            // mark_type 52 opens the Beijing exchange variant of the menu
            isBjs = data.getInt("mark_type") == 52;
        }
        // Runs after the extras are read, because the arrays chosen depend on isBjs and are kept
        // once loaded.
        loadMenuArrays();
        // The new-stock request is made only when this switch is on and Beijing exchange support
        // is off; otherwise the badge depends only on the intent extra.
        if (FeatureSwitches.isSupportThreeMarketStock20200107() && !FeatureSwitches.isSupportBjStockExchange()) {
            NewStockRequester requester = new NewStockRequester();
            requester.setCallback(new NewStockRequester.StockListCallback() {
                // The progress callbacks show and dismiss the shared loading dialog around the
                // request.
                @Override
                public void showProgress() {
                    getLoadingDialog().show();
                }

                @Override
                public void hideProgress() {
                    getLoadingDialog().dismiss();
                }

                @Override
                public void onListResult(List<ThreeTradeNewStock> stocks) {
                    // A non-empty result turns the badge on and rebuilds the list so the tip
                    // becomes visible. Null or empty only clears the flag without rebuilding, so
                    // views already built are left as they are until the next rebuild.
                    if (stocks != null && stocks.size() > 0){
                        hasNewStock = true;
                        buildQueryMenu();
                    } else {
                        hasNewStock = false;
                    }
                }

                // showEmpty only clears the flag; like the empty branch above it leaves the views
                // untouched.
                @Override
                public void showEmpty() {
                    hasNewStock = false;
                }
            });
            // The request is started before initView runs; its outcome reaches the screen only
            // through hasNewStock and a list rebuild.
            requester.queryList(4097);
        }
    }

    public final void initView() {
        header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        // create receives this activity as both callbacks, so createTitleObj supplies the title
        // config and OnChildClick handles header taps.
        header.create(this, this);

        menuTable = (TableLayout) findViewById(R.id.tl_menu);
        menuList = (LinearLayout) findViewById(R.id.ll_menu);

        // Both menus are built from the arrays loaded in initData; buildQueryMenu reads
        // hasNewStock as it stands at this moment.
        buildGridMenu();
        buildQueryMenu();
    }

    @Override
    public void changeLookFace(LookFace change) {
        super.changeLookFace(change);
        // The header is refreshed after the base class has applied the new look.
        header.refreshLookFace();
    }

    public final void buildGridMenu() {
        // Clearing first lets the grid be rebuilt without duplicating rows.
        menuTable.removeAllViews();

        // The Beijing variant uses two columns, otherwise four. The float division lets ceil round
        // partial rows up: 6 items in 4 columns gives ceil(1.5) = 2 rows, and 5 items in 2 columns
        // gives 3 rows; integer division would drop the partial row.
        final int columnCount = isBjs ? 2 : 4;
        final int rowCount = (int)Math.ceil((float)gridItems.length / columnCount);

        for (int r = 0; r < rowCount; r++) {
            TableRow row = new TableRow(this);
            row.setOrientation(TableRow.HORIZONTAL);
            menuTable.addView(row);

            for (int c = 0; c < columnCount; c++) {
                // Row-major index: with 4 columns, row 1 column 2 maps to item 6.
                int index = r * columnCount + c;
                LinearLayout item = (LinearLayout)inflater.inflate(R.layout.trade_three_ban_menu_table_item, null);
                // Zero width with weight 1 splits each row into equal columns.
                TableRow.LayoutParams params = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
                item.setLayoutParams(params);
                row.addView(item);

                // Cells past the last item are still added but made invisible rather than gone, so
                // they keep their width and the last row's items line up with the rows above.
                if (index >= gridItems.length) {  //本行剩余项隐藏
                    item.setVisibility(View.INVISIBLE);
                } else {
                    TextView textView = (TextView)item.findViewById(R.id.tv_text);
                    ImageView imageView = (ImageView)item.findViewById(R.id.iv_icon);

                    String gridItem = gridItems[index];
                    textView.setText(gridItem);
                    imageView.setBackgroundResource(getIconRes(gridItem));

                    // All grid cells share one listener, which tells them apart only by the text
                    // in tv_text.
                    item.setOnClickListener(gridClickListener);
                }
            }
        }
    }

    public final void buildQueryMenu() {
        // Called from initView and again from the request callback; clearing first keeps a rebuild
        // from duplicating entries.
        menuList.removeAllViews();

        // When Beijing exchange support is on, the new-stock entry is skipped entirely, so it gets
        // no view, badge or click target.
        for (int i = 0; i < queryItems.length; i++) {
            //北交所隐藏发新股
            if (FeatureSwitches.isSupportBjStockExchange() && queryItems[i].equals(getResources().getString(R.string.ThreeTradeMenu_XGSGXJ))) {
                continue;
            }
            LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.trade_three_ban_menu_ll_item,null);
            menuList.addView(linearLayout);

            TextView textView = (TextView)linearLayout.findViewById(R.id.tv_text);
            ImageView iconView = (ImageView)linearLayout.findViewById(R.id.iv_icon);
            textView.setText(queryItems[i]);
            iconView.setImageResource(getIconRes(queryItems[i]));
            // The listener is set on the inner ll view; listClickListener then looks up tv_text
            // inside that view.
            linearLayout.findViewById(R.id.ll).setOnClickListener(listClickListener);

            // Hides the divider under the last array entry; the check uses the array index, not
            // the number of views actually added.
            if (i == queryItems.length - 1) {
                linearLayout.findViewById(R.id.iv).setVisibility(View.GONE);
            }

            // The tip appears only on the new-stock entry and only while hasNewStock is true;
            // otherwise the tip keeps the visibility it was inflated with.
            if (queryItems[i].equals(getString(R.string.ThreeTradeMenu_XGSGXJ))
                    && hasNewStock) {
                linearLayout.findViewById(R.id.tv_tip).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Maps a displayed label to its drawable by comparing it with each string resource in turn;
     * the first match wins and an unmatched label returns -1. Some entries also depend on
     * switches: where getFlag() returns 8661 a red variant is used, and DZMR and DZMC fall back to
     * the djmr and djmc drawables when the 20180501 rule switch is off.
     */
    public final int getIconRes(String label) {
        int resId = -1;

        if (label.equals(getResources().getString(R.string.ThreeTradeMenu_XJMR))) {
            if (FeatureSwitches.getFlag() == 8661) {
                resId = R.drawable.trade_three_ban_xjmr_red;
            } else {
                resId = R.drawable.trade_three_ban_xjmr;
            }
        } else if (label.equals(getResources().getString(R.string.ThreeTradeMenu_XJMC))) {
            resId = R.drawable.trade_three_ban_xjmc;
        } else if (label.equals(getResources().getString(R.string.ThreeTradeMenu_DJMR))) {
            resId = R.drawable.trade_three_ban_djmr;
        } else if (label.equals(getResources().getString(R.string.ThreeTradeMenu_DJMC))) {
            resId = R.drawable.trade_three_ban_djmc;
        } else if (label.equals(getResources().getString(R.string.ThreeTradeMenu_CJQRMR))) {
            resId = R.drawable.trade_three_ban_cjqrm;
        } else if (label.equals(getResources().getString(R.string.ThreeTradeMenu_CJQRMC))) {
            resId = R.drawable.trade_three_ban_cjqrmc;
        } else if (label.equals(getResources().getString(R.string.ThreeTradeMenu_HBCJQRMR))) {
            resId = R.drawable.trade_three_ban_hbqrmr;
        } else if (label.equals(getResources().getString(R.string.ThreeTradeMenu_HBCJQRMC))) {
            resId = R.drawable.trade_three_ban_hbqrmc;
        } else if (label.equals(getResources().getString(R.string.ThreeTradeMenu_DZMR))) {
            if (FeatureSwitches.isSupportNewThreeMarketAfterRuleChange20180501()) {
                if (FeatureSwitches.getFlag() == 8661) {
                    resId = R.drawable.trade_three_ban_xymr_red;
                } else {
                    resId = R.drawable.trade_three_ban_xymr;
                }
            } else {
                resId = R.drawable.trade_three_ban_djmr;
            }
        } else if (label.equals(getResources().getString(R.string.ThreeTradeMenu_DZMC))) {
            if (FeatureSwitches.isSupportNewThreeMarketAfterRuleChange20180501()) {
                resId = R.drawable.trade_three_ban_xymc;
            } else {
                resId = R.drawable.trade_three_ban_djmc;
            }
        } else if (label.equals(getResources().getString(R.string.ThreeTradeMenu_DJSBHQ))) {
            resId = R.drawable.trade_three_ban_cjcx;
        } else if (label.equals(getResources().getString(R.string.ThreeTradeMenu_DRWT))) {
            resId = R.drawable.trade_three_ban_wtcx;
        } else if (label.equals(getResources().getString(R.string.ThreeTradeMenu_WTCD))) {
            resId = R.drawable.trade_three_ban_wtcd;
        } else if (label.equals(getResources().getString(R.string.ThreeTradeMenu_CJCX))) {
            resId = R.drawable.trade_three_ban_cjcx;
        } else if (label.equals(getResources().getString(R.string.ThreeTradeMenu_KJYZQCX))) {
            resId = R.drawable.trade_three_ban_kjyzqcx;
        } else if (label.equals(getResources().getString(R.string.ThreeTradeMenu_YXGBJZR))) {
            resId = R.drawable.trade_three_ban_yxgbjzr;
        } else if (label.equals(getResources().getString(R.string.ThreeTradeMenu_CCCX))) {
            resId = R.drawable.trade_three_ban_cccx;
        } else if (label.equals(getResources().getString(R.string.ThreeTradeMenu_XGSGXJ))) {
            resId = R.drawable.trade_three_ban_xgsg;
        } else if (label.equals(getResources().getString(R.string.ThreeTradeMenu_TZZXXCX))) {
            resId = R.drawable.trade_three_ban_tzzxxcx;
        } else if (label.equals(getResources().getString(R.string.ThreeTradeMenu_TZZKJYSX))) {
            resId = R.drawable.trade_three_ban_tzzkjysx;
        } else if (label.equals(getResources().getString(R.string.ThreeTradeMenu_YYSG))) {
            resId = R.drawable.trade_three_ban_yysb;
        } else if (label.equals(getResources().getString(R.string.ThreeTradeMenu_DRCX))) {
            resId = R.drawable.three_trade_ban_drcx;
        } else if (label.equals(getResources().getString(R.string.ThreeTradeMenu_LSCX))) {
            resId = R.drawable.three_trade_ban_lscx;
        } else if (label.equals(getResources().getString(R.string.ThreeTradeMenu_JGD))) {
            resId = R.drawable.three_trade_ban_jgd;
        }

        return resId;
    }

    @Override
    public void getTitle(DzhHeader header) {
       // Stores the header that the header component hands back, replacing the instance found in
       // initView.
       this.header = header;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        // The title follows isBjs, and registering this activity as listener routes header child
        // taps to OnChildClick.
        config.title = isBjs ? getResources().getString(R.string.TradeMenu_BjsOtherTrade)
                : getResources().getString(R.string.TradeMenu_ThreeTrade);
        config.style = 40;
        config.listener = this;
    }

    /**
     * Each array is loaded only while null, so a later call keeps the first choice even if isBjs
     * or the switches have changed. The Beijing variant uses its own arrays; otherwise the
     * rule-change switch picks the new or the old pair.
     */
    public final void loadMenuArrays() {
        if (gridItems == null) {
            if (isBjs) {
                gridItems =getResources().getStringArray(R.array.BjsTradeNewMenu);
            } else {
                gridItems = FeatureSwitches.isSupportNewThreeMarketAfterRuleChange() ? getResources().getStringArray(R.array.ThreeTradeNewMenu)
                        : getResources().getStringArray(R.array.ThreeTradeMenu);
            }
        }
        if (queryItems == null) {
            if (isBjs) {
                queryItems = getResources().getStringArray(R.array.BjsTradeSearchNewMenu);
            } else {
                queryItems = FeatureSwitches.isSupportNewThreeMarketAfterRuleChange() ? getResources().getStringArray(R.array.ThreeTradeSearchNewMenu)
                        : getResources().getStringArray(R.array.ThreeTradeSearchMenu);
            }
        }
    }

    @Override
    public boolean OnChildClick(View view) {
        // The header tags its child views with an Integer. Only tag 0 is handled here, by closing
        // the screen, and false is returned in every case.
        int index = (Integer) view.getTag();
        if (index == 0) {
            finish();
        }

        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly; false is returned for every key, back included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    /**
     * Handles grid taps. The label is read back from the tapped cell and matched against string
     * resources to choose the target screen and its extras.
     */
    public View.OnClickListener gridClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Without a stockholder account a warning dialog is shown and no screen opens; the
            // dialog's confirm button only dismisses it.
            if (!TradeConfig.hasStockholderAccount()) {
                BaseDialog dialog = new BaseDialog();
                dialog.setTitle(getString(R.string.warn));
                dialog.setContent("\u6ca1\u6709\u80a1\u4e1c\u8d26\u53f7\u4e0d\u80fd\u4ea4\u6613\u3002");
                dialog.setConfirm(getString(R.string.confirm), new BaseDialog.ButtonListener() {
                    @Override
                    public void onListener() {
                        dialog.dismiss();
                    }
                });
                dialog.show(ThreeTradeMenu.this);
                return;
            }

            TextView textName = (TextView) v.findViewById(R.id.tv_text);
            // Trimmed before comparison, and stored under name in every branch's bundle.
            String label = textName.getText().toString().trim();

            Resources res = getResources();
            Bundle subData = new Bundle();
            subData.putString("name", label);

            // Both branches open the same screen with screenId 0 here and 1 for the next label;
            // the rule switch only selects which id_Mark and mark_type pair is sent, 22032 with 9
            // or 11146 with 2.
            if (label.equals(res.getString(R.string.ThreeTradeMenu_XJMR))) {
                if (FeatureSwitches.isSupportNewThreeMarketAfterRuleChange20180501()) {
                    subData.putInt("screenId", 0);
                    subData.putInt("id_Mark", 22032);
                    subData.putInt("mark_type", 9);
                    subData.putString("name_Mark", label);
                    startActivity(ThreeTradeFragmentActivity.class, subData);
                } else {
                    subData.putInt("screenId", 0);
                    subData.putInt("id_Mark", 11146);
                    subData.putInt("mark_type", 2);
                    subData.putString("name_Mark", label);
                    startActivity(ThreeTradeFragmentActivity.class, subData);
                }
            } else if (label.equals(res.getString(R.string.ThreeTradeMenu_XJMC))) {
                if (FeatureSwitches.isSupportNewThreeMarketAfterRuleChange20180501()) {
                    subData.putInt("screenId", 1);
                    subData.putInt("id_Mark", 22032);
                    subData.putInt("mark_type", 9);
                    subData.putString("name_Mark", label);
                    startActivity(ThreeTradeFragmentActivity.class, subData);
                } else {
                    subData.putInt("screenId", 1);
                    subData.putInt("id_Mark", 11146);
                    subData.putInt("mark_type", 2);
                    subData.putString("name_Mark", label);
                    startActivity(ThreeTradeFragmentActivity.class, subData);
                }
            } else if (label.equals(res.getString(R.string.ThreeTradeMenu_DZMR))) {
                // The newer entrust screen is used when the rule switch is on or in the Beijing
                // variant, and only that screen receives bjs_type; screenId 8 and 9 tell the two
                // labels apart.
                if (FeatureSwitches.isSupportNewThreeMarketAfterRuleChange20180501() || isBjs) {
                    subData.putInt("screenId", 8);
                    subData.putBoolean("bjs_type", isBjs);
                    startActivity(OrderWithEachOtherEntrustNew.class, subData);
                } else {
                    subData.putInt("screenId", 8);
                    startActivity(OrderWithEachOtherEntrust.class, subData);
                }
            } else if (label.equals(res.getString(R.string.ThreeTradeMenu_DZMC))) {
                if (FeatureSwitches.isSupportNewThreeMarketAfterRuleChange20180501() || isBjs) {
                    subData.putInt("screenId", 9);
                    subData.putBoolean("bjs_type", isBjs);
                    startActivity(OrderWithEachOtherEntrustNew.class, subData);
                } else {
                    subData.putInt("screenId", 9);
                    startActivity(OrderWithEachOtherEntrust.class, subData);
                }
            } else if (label.equals(res.getString(R.string.ThreeTradeMenu_DJMR))) {
                // DJMR and DJMC always send the 11146 and 2 pair, with screenIds 2 and 3.
                subData.putInt("screenId", 2);
                subData.putInt("id_Mark", 11146);
                subData.putInt("mark_type", 2);
                subData.putString("name_Mark", label);
                startActivity(ThreeTradeFragmentActivity.class, subData);
            } else if (label.equals(res.getString(R.string.ThreeTradeMenu_DJMC))) {
                subData.putInt("screenId", 3);
                subData.putInt("id_Mark", 11146);
                subData.putInt("mark_type", 2);
                subData.putString("name_Mark", label);
                startActivity(ThreeTradeFragmentActivity.class, subData);
            } else if (label.equals(res.getString(R.string.ThreeTradeMenu_CJQRMR))) {
                // screenIds 4 to 7 go to the confirm and mutual entrust screens with only name and
                // screenId in the bundle. A label matching none of the branches opens nothing.
                subData.putInt("screenId", 4);
                startActivity(OrderConfirmEntrust.class, subData);
            } else if (label.equals(res.getString(R.string.ThreeTradeMenu_CJQRMC))) {
                subData.putInt("screenId", 5);
                startActivity(OrderConfirmEntrust.class, subData);
            } else if (label.equals(res.getString(R.string.ThreeTradeMenu_HBCJQRMR))) {
                subData.putInt("screenId", 6);
                startActivity(OrderWithEachOtherEntrust.class, subData);
            } else if (label.equals(res.getString(R.string.ThreeTradeMenu_HBCJQRMC))) {
                subData.putInt("screenId", 7);
                startActivity(OrderWithEachOtherEntrust.class, subData);
            }
        }
    };

    /**
     * Handles list taps with the same account check and label matching as the grid, but most
     * branches build a fresh bundle, so those screens get name_Mark and not name.
     */
    public View.OnClickListener listClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!TradeConfig.hasStockholderAccount()) {
                BaseDialog dialog = new BaseDialog();
                dialog.setTitle(getString(R.string.warn));
                dialog.setContent("\u6ca1\u6709\u80a1\u4e1c\u53f7\u4e0d\u80fd\u67e5\u8be2\u3002");
                dialog.setConfirm(getString(R.string.confirm), new BaseDialog.ButtonListener() {
                    @Override
                    public void onListener() {
                        dialog.dismiss();
                    }
                });
                dialog.show(ThreeTradeMenu.this);
                return;
            }

            TextView textName = (TextView) v.findViewById(R.id.tv_text);
            String menuLabel = textName.getText().toString().trim();

            Resources res = getResources();
            Bundle subData = new Bundle();
            subData.putString("name", menuLabel);

            // The order, cancel and trade queries differ only in id_Mark (12598, 12600 and 12622),
            // each with mark_type 1.
            if (menuLabel.equals(res.getString(R.string.ThreeTradeMenu_DRWT))) {
                Bundle bundle1 = new Bundle();
                bundle1.putInt("id_Mark", 12598);
                bundle1.putInt("mark_type", 1);
                bundle1.putString("name_Mark", menuLabel);
                startActivity(ThreeTradeFragmentActivity.class, bundle1);
            } else if (menuLabel.equals(res.getString(R.string.ThreeTradeMenu_WTCD))) {
                Bundle bundle1 = new Bundle();
                bundle1.putInt("id_Mark", 12600);
                bundle1.putInt("mark_type", 1);
                bundle1.putString("name_Mark", menuLabel);
                startActivity(ThreeTradeFragmentActivity.class, bundle1);
            } else if (menuLabel.equals(res.getString(R.string.ThreeTradeMenu_CJCX))) {
                Bundle bundle2 = new Bundle();
                bundle2.putInt("id_Mark", 12622);
                bundle2.putInt("mark_type", 1);
                bundle2.putString("name_Mark", menuLabel);
                startActivity(ThreeTradeFragmentActivity.class, bundle2);
            } else if (menuLabel.equals(res.getString(R.string.ThreeTradeMenu_DJSBHQ))) {
                // Only this branch and the new-stock launch use subData, which already carries
                // name from above.
                subData.putString("name", menuLabel);
                startActivity(ThreeMarketTableNew.class, subData);
            } else if (menuLabel.equals(res.getString(R.string.ThreeTradeMenu_KJYZQCX))) {
                Bundle bundle1 = new Bundle();
                bundle1.putInt("id_Mark", 22026);
                bundle1.putInt("mark_type", 1);
                bundle1.putString("name_Mark", menuLabel);
                startActivity(ThreeTradeFragmentActivity.class, bundle1);
            } else if (menuLabel.equals(res.getString(R.string.ThreeTradeMenu_YXGBJZR))) {
                Bundle bundle1 = new Bundle();
                // The transfer menu receives only the bjs_type flag.
                bundle1.putBoolean("bjs_type",isBjs);
                startActivity(OrderTransferMenu.class, bundle1);
            } else if (menuLabel.equals(res.getString(R.string.ThreeTradeMenu_CCCX))) {
                // Opened with no extras.
                startActivity(NewThreeMarketCaptialHoldActivity.class);
            } else if (menuLabel.equals(res.getString(R.string.ThreeTradeMenu_XGSGXJ))) {
                // When the merge flag is positive, the position of the renew_bj_new_stock entry
                // within renew_menu is passed as type to TradeLauncher. For example, if it is the
                // third entry, type is 2. If no entry matches, the loop ends and nothing opens.
                if (FeatureSwitches.getShSzBjKzzMergeFlag() > 0) {
                    String[] kzz_menu = getResources().getStringArray(R.array.renew_menu);
                    for (int i = 0; i < kzz_menu.length; i++) {
                        if (kzz_menu[i].equals(getResources().getString(R.string.renew_bj_new_stock))) {
                            subData.putInt("type", i);
                            TradeLauncher.launch(ThreeTradeMenu.this, subData);
                            return;
                        }
                    }
                } else {
                    startActivity(ThreeTradeSharePurchase.class);
                }
            } else if (menuLabel.equals(res.getString(R.string.ThreeTradeMenu_YYSG))) {
                Bundle bundle1 = new Bundle();
                bundle1.putBoolean("bjs_type", isBjs);
                // The tender offer screen opens at position 0 and carries bjs_type.
                bundle1.putInt("first_show_position", 0);
                startActivity(ThreeTradeTenderOfferActivity.class, bundle1);
            } else if (menuLabel.equals(res.getString(R.string.ThreeTradeMenu_TZZXXCX))) {
                Bundle bundle1 = new Bundle();
                bundle1.putInt("id_Mark", 22084);
                bundle1.putInt("mark_type", 1);
                bundle1.putString("name_Mark", menuLabel);
                startActivity(ThreeTradeFragmentActivity.class, bundle1);
            } else if (menuLabel.equals(res.getString(R.string.ThreeTradeMenu_TZZKJYSX))) {
                Bundle bundle1 = new Bundle();
                bundle1.putInt("id_Mark", 22086);
                bundle1.putInt("mark_type", 1);
                bundle1.putString("name_Mark", menuLabel);
                startActivity(ThreeTradeFragmentActivity.class, bundle1);
            } else if (menuLabel.equals(res.getString(R.string.ThreeTradeMenu_DRCX)) || menuLabel.equals(res.getString(R.string.ThreeTradeMenu_LSCX))) {
                Bundle bundle1 = new Bundle();
                bundle1.putString("name_Mark", menuLabel);
                startActivity(ThreeTradeTabFragmentActivity.class, bundle1);
            } else if (menuLabel.equals(res.getString(R.string.ThreeTradeMenu_JGD))) {
                Bundle bundle1 = new Bundle();
                // Same pattern as the other queries, with its own id_Mark and mark_type 1.
                bundle1.putInt("id_Mark", 22094);
                bundle1.putInt("mark_type", 1);
                bundle1.putString("name_Mark", menuLabel);
                startActivity(ThreeTradeFragmentActivity.class, bundle1);
            }
        }
    };

}
