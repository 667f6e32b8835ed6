/*
 * Builds the technology board trading screen: a grid of trade actions and a vertical list of query
 * actions. Both are read from string arrays and inflated from shared item layouts. init sets the
 * content view, initData creates the inflater and loads the arrays, and initViews binds the header
 * and containers and fills them, so the populate methods depend on both earlier steps. Clicks are
 * routed by comparing the tapped item's trimmed label with string resources, and each match starts
 * another screen with a Bundle of extras. Both listeners first stop with a warning dialog when
 * TradeConfig reports no shareholder account.
 */
package com.android.dazhihui.ui.delegate.screen.technology;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock;
import com.android.dazhihui.ui.delegate.screen.trade.TradeQuery;
import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.margin.ui.BaseDialog;
import app.trade.protocol.TradeConfig;
import app.util.FeatureSwitches;

// 科创板交易. 
public class TechnologyTradeMenu extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {

    /**
     * Bound in initViews and also replaced by the instance passed to getTitle; changeLookFace
     * refreshes whichever one is held last.
     */
    public DzhHeader header;
    public TableLayout tradeMenuTable;
    public LinearLayout searchMenuLayout;
    public LayoutInflater inflater;

    /**
     * Loaded by loadMenuArrays; each label is both the displayed text and the key that the click
     * listeners and getIconResource match on.
     */
    public String[] tradeMenuItems, searchMenuItems;

    // constructor
    public TechnologyTradeMenu() {
        // Views and inflater stay null until init runs, so nothing that uses them may be called
        // earlier.
        tradeMenuTable = null;
        searchMenuLayout = null;
        inflater = null;
    }

    // header - click event, the left button closes the screen
    @Override
    public boolean OnChildClick(View view) {
        // The tag is cast to Integer, so every header child reaching this method must carry an
        // Integer tag; tag 0 closes the screen.
        switch ((Integer) view.getTag()) {
            case 0:
                finish();
                break;
            default:
                break;
        }
        return false;
    }

    // 交易 - click event
    public View.OnClickListener tradeItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checked on every click, so the account state at tap time decides; the return keeps
            // any navigation from happening behind the dialog.
            if (!TradeConfig.hasShareholderAccount()) {
                BaseDialog baseDialog = new BaseDialog();
                baseDialog.setTitle(TechnologyTradeMenu.this.getString(R.string.warn));
                baseDialog.setContentText("没有股东账号不能交易。");
                baseDialog.setConfirmButton(TechnologyTradeMenu.this.getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                    @Override
                    public void onListener() {
                        baseDialog.dismiss();
                    }
                });
                baseDialog.showInActivity(TechnologyTradeMenu.this);
                return;
            }
            // Works because populateTradeMenu attaches this listener to the whole inflated item,
            // which contains tv_text; a label matching none of the four strings does nothing.
            String transactionType = ((TextView) v.findViewById(R.id.tv_text)).getText().toString().trim();
            Resources resources = TechnologyTradeMenu.this.getResources();
            // PTMR and PTMC both open TradeCommonStock and differ only by type 0 versus 1, with
            // isFromTechnologyMenu set to true for both.
            if (transactionType.equals(resources.getString(R.string.TechnologyBoardTradeMenu_PTMR))) {
                Bundle bundle2 = new Bundle();
                bundle2.putString("name", transactionType);
                bundle2.putInt("type", 0);
                bundle2.putBoolean("isFromTechnologyMenu", true);
                TechnologyTradeMenu.this.startActivity(TradeCommonStock.class, bundle2);
            } else if (transactionType.equals(resources.getString(R.string.TechnologyBoardTradeMenu_PTMC))) {
                Bundle bundle3 = new Bundle();
                bundle3.putString("name", transactionType);
                bundle3.putInt("type", 1);
                bundle3.putBoolean("isFromTechnologyMenu", true);
                TechnologyTradeMenu.this.startActivity(TradeCommonStock.class, bundle3);
            } else if (transactionType.equals(resources.getString(R.string.TechnologyBoardTradeMenu_BUY))) {
                Bundle bundle4 = new Bundle();
                bundle4.putString("name", transactionType);
                TechnologyTradeMenu.this.startActivity(TechnologyCommonStock.class, bundle4);
            } else if (transactionType.equals(resources.getString(R.string.TechnologyBoardTradeMenu_SELL))) {
                Bundle bundle5 = new Bundle();
                bundle5.putString("name", transactionType);
                TechnologyTradeMenu.this.startActivity(TechnologyCommonStock.class, bundle5);
            }
        }
    };

    // 查询 - click event
    public View.OnClickListener searchItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same gate as the trade listener, with its own message.
            if (!TradeConfig.hasShareholderAccount()) {
                BaseDialog baseDialog = new BaseDialog();
                baseDialog.setTitle(TechnologyTradeMenu.this.getString(R.string.warn));
                baseDialog.setContentText("没有股东号不能查询。");
                baseDialog.setConfirmButton(TechnologyTradeMenu.this.getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                    @Override
                    public void onListener() {
                        baseDialog.dismiss();
                    }
                });
                baseDialog.showInActivity(TechnologyTradeMenu.this);
                return;
            }
            String transactionType = ((TextView) v.findViewById(R.id.tv_text)).getText().toString().trim();
            Resources resources = TechnologyTradeMenu.this.getResources();
            // The four order and deal queries differ only by their numeric code: list show mode 0
            // sends it as id_Mark with mark_type 1 to TradeQueryActivity, and any other mode sends
            // it as category to TradeQuery; for example DRWT in mode 0 starts TradeQueryActivity
            // with id_Mark 11134.
            if (transactionType.equals(resources.getString(R.string.TechnologyBoardSearchMenu_DRWT))) {
                if (FeatureSwitches.getListShowMode() == 0) {
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("name", transactionType);
                    bundle2.putInt("id_Mark", 11134);
                    bundle2.putInt("mark_type", 1);
                    bundle2.putString("name_Mark", transactionType);
                    TechnologyTradeMenu.this.startActivity(TradeQueryActivity.class, bundle2);
                } else {
                    Bundle bundle3 = new Bundle();
                    bundle3.putString("name", transactionType);
                    bundle3.putInt("category", 11134);
                    TechnologyTradeMenu.this.startActivity(TradeQuery.class, bundle3);
                }
            } else if (transactionType.equals(resources.getString(R.string.TechnologyBoardSearchMenu_DRCJ))) {
                if (FeatureSwitches.getListShowMode() == 0) {
                    Bundle bundle4 = new Bundle();
                    bundle4.putString("name", transactionType);
                    bundle4.putInt("id_Mark", 11140);
                    bundle4.putInt("mark_type", 1);
                    bundle4.putString("name_Mark", transactionType);
                    TechnologyTradeMenu.this.startActivity(TradeQueryActivity.class, bundle4);
                } else {
                    Bundle bundle5 = new Bundle();
                    bundle5.putString("name", transactionType);
                    bundle5.putInt("category", 11140);
                    TechnologyTradeMenu.this.startActivity(TradeQuery.class, bundle5);
                }
            } else if (transactionType.equals(resources.getString(R.string.TechnologyBoardSearchMenu_LSWT))) {
                if (FeatureSwitches.getListShowMode() == 0) {
                    Bundle bundle6 = new Bundle();
                    bundle6.putString("name", transactionType);
                    bundle6.putInt("id_Mark", 11136);
                    bundle6.putInt("mark_type", 1);
                    bundle6.putString("name_Mark", transactionType);
                    TechnologyTradeMenu.this.startActivity(TradeQueryActivity.class, bundle6);
                } else {
                    Bundle bundle7 = new Bundle();
                    bundle7.putString("name", transactionType);
                    bundle7.putInt("category", 11136);
                    TechnologyTradeMenu.this.startActivity(TradeQuery.class, bundle7);
                }
            } else if (transactionType.equals(resources.getString(R.string.TechnologyBoardSearchMenu_LSCJ))) {
                if (FeatureSwitches.getListShowMode() == 0) {
                    Bundle bundle8 = new Bundle();
                    bundle8.putString("name", transactionType);
                    bundle8.putInt("id_Mark", 11142);
                    bundle8.putInt("mark_type", 1);
                    bundle8.putString("name_Mark", transactionType);
                    TechnologyTradeMenu.this.startActivity(TradeQueryActivity.class, bundle8);
                } else {
                    Bundle bundle9 = new Bundle();
                    bundle9.putString("name", transactionType);
                    bundle9.putInt("category", 11142);
                    TechnologyTradeMenu.this.startActivity(TradeQuery.class, bundle9);
                }
            } else if (transactionType.equals(resources.getString(R.string.TradeQueryMenu_DRCX))) {
                Bundle bundle10 = new Bundle();
                bundle10.putString("name", transactionType);
                bundle10.putString("name_Mark", transactionType);
                TechnologyTradeMenu.this.startActivity(TradeTabFragmentActivity.class, bundle10);
            } else if (transactionType.equals(resources.getString(R.string.TradeQueryMenu_LSCX))) {
                Bundle bundle11 = new Bundle();
                bundle11.putString("name", transactionType);
                bundle11.putString("name_Mark", transactionType);
                TechnologyTradeMenu.this.startActivity(TradeTabFragmentActivity.class, bundle11);
            } else if (transactionType.equals(resources.getString(R.string.TechnologyBoardSearchMenu_CHICANG))) {
                Bundle bundle12 = new Bundle();
                bundle12.putString("name", transactionType);
                bundle12.putInt("type", 3);
                TechnologyTradeMenu.this.startActivity(TradeCommonStock.class, bundle12);
            } else if (transactionType.equals(resources.getString(R.string.TechnologyBoardSearchMenu_CHEDAN))) {
                Bundle bundle13 = new Bundle();
                bundle13.putString("name", transactionType);
                bundle13.putInt("type", 2);
                TechnologyTradeMenu.this.startActivity(TradeCommonStock.class, bundle13);
            }
        }
    };

    /**
     * Fills the query menu list.
     */
    public final void populateSearchMenu() {

        // Cleared first so a second call rebuilds the list instead of appending to it.
        searchMenuLayout.removeAllViews();

        for (int i = 0; i < searchMenuItems.length; i++) {

            LinearLayout linearLayout =
                (LinearLayout) inflater.inflate(R.layout.trade_three_ban_menu_ll_item, null);
            searchMenuLayout.addView(linearLayout);
            TextView textView = (TextView) linearLayout.findViewById(R.id.tv_text);
            ImageView imageView = (ImageView) linearLayout.findViewById(R.id.iv_icon);

            textView.setText(searchMenuItems[i]);
            // getIconResource only matches the four trade labels, so any query label not equal to
            // one of them gets -1.
            imageView.setImageResource(this.getIconResource(searchMenuItems[i]));
            // The listener is set on the inner ll view, and searchItemClickListener looks up
            // tv_text inside the clicked view, so tv_text must sit inside ll.
            linearLayout.findViewById(R.id.ll).setOnClickListener(searchItemClickListener);

            // Only the item in the last row hides its iv view.
            if (i == searchMenuItems.length - 1) {
                linearLayout.findViewById(R.id.iv).setVisibility(View.GONE);
            }
        }

    }

    // Lays the trade menu out four items per row; empty cells stay invisible.
    public final void populateTradeMenu() {
        tradeMenuTable.removeAllViews();
        int itemCount = tradeMenuItems.length;
        // The 4f forces float division, so for example 6 items give ceil(1.5) = 2 rows; integer
        // division would give 1 and drop items 4 and 5.
        int needRows = (int) Math.ceil(itemCount / 4f);
        for (int i = 0; i < needRows; i++) {
            TableRow tableRow = new TableRow(this);
            tableRow.setOrientation(LinearLayout.HORIZONTAL);
            tradeMenuTable.addView(tableRow);

            for (int i1 = 0; i1 < 4; i1++) {
                // Row-major index: row 1, column 2 maps to item 6.
                int index = i1 + 4 * i;
                LinearLayout childLayout =
                    (LinearLayout)inflater.inflate(R.layout.trade_three_ban_menu_table_item,
                        null);
                TableRow.LayoutParams layoutParams =
                    new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                childLayout.setLayoutParams(layoutParams);
                tableRow.addView(childLayout);
                if (index >= itemCount) {
                    childLayout.setVisibility(View.INVISIBLE);
                } else {
                    TextView textView = (TextView) childLayout.findViewById(R.id.tv_text);
                    ImageView imageView = (ImageView) childLayout.findViewById(R.id.iv_icon);
                    textView.setText(tradeMenuItems[index]);
                    // The icon goes on as a background here, whereas the query list uses
                    // setImageResource.
                    imageView.setBackgroundResource(this.getIconResource(this.tradeMenuItems[index]));
                    // The listener is on the whole cell, so tv_text is found from the clicked
                    // view.
                    childLayout.setOnClickListener(tradeItemClickListener);
                }
            }
        }
    }

    /**
     * Icon of a trade menu item.
     * @return icon resource, or -1 if the item has none
     */
    public final int getIconResource(String name) {

        Resources resources = getResources();
        // Stays -1 for any name matching none of the four trade labels; name must not be null
        // because equals is called on it.
        int result = -1;

        if (name.equals(resources.getString(R.string.TechnologyBoardTradeMenu_PTMR))) {
            result = R.drawable.kc_mairu;
        } else if (name.equals(resources.getString(R.string.TechnologyBoardTradeMenu_PTMC))) {
            result = R.drawable.kc_maichu;
        } else if (name.equals(resources.getString(R.string.TechnologyBoardTradeMenu_BUY))) {
            result = R.drawable.dingjiamai;
        } else if (name.equals(resources.getString(R.string.TechnologyBoardTradeMenu_SELL))) {
            result = R.drawable.dingjiasale;
        }

        return result;

    }

    public final void loadMenuArrays() {

        // Each array is loaded only while still null, so values assigned before init are kept.
        if (tradeMenuItems == null) {
            tradeMenuItems = getResources().getStringArray(R.array.TechnologyBoardTradeMenu);
        }

        if (searchMenuItems == null) {
            searchMenuItems = getResources().getStringArray(R.array.TechnologyBoardSearchMenu);
        }

    }


    public final void initData() {
        // Must precede initViews, since both populate methods use the inflater and the arrays.
        inflater = LayoutInflater.from(this);
        loadMenuArrays();
    }

    public final void initViews() {

        header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        // This activity serves as both the child click listener and the header callback.
        header.setup(this, this);

        tradeMenuTable = (TableLayout) findViewById(R.id.tl_menu);
        searchMenuLayout = (LinearLayout) findViewById(R.id.ll_menu);

        populateTradeMenu();
        populateSearchMenu();

    }

    // 切换主题。
    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        this.header.refreshTheme();
    }

    // 创建标题.
    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        String title = this.getResources().getString(R.string.TradeMenu_TechnologyBoard);
        titleConfig.style = 40;
        titleConfig.title = title;
        titleConfig.callback = this;
    }


    @Override
    public void getTitle(DzhHeader dzhHeader) {
        // Swaps in the header handed over, so later theme refreshes act on this instance.
        this.header = dzhHeader;
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
        // The layout must be set before initViews looks up its ids.
        setContentView(R.layout.trade_three_ban_menu);

        initData();
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key closes the screen directly.
            case KeyEvent.KEYCODE_BACK: {
                finish();
                break;
            }
        }
        return false;
    }
}
