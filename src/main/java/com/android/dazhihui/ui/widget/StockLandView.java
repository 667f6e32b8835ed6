/*
 * Builds the bottom control bar of the landscape stock chart and turns taps on it into integer
 * type codes for an OnChildListener. initView inflates a row of five period buttons, a
 * custom-minute button, a watchlist button and a right-side panel, and sets their text size from
 * TypeFaceManager. updateBottomBar reads the stock from the holder fragment to set the watchlist
 * label and to switch between the bond layout and the normal one. onClick maps each view id to a
 * code and, for the period buttons, calls setSelected to move the highlight. Clicks do nothing
 * until setOnChildListener has been called, and the stock-dependent choices depend on setHolder.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;

import app.core.ThemeManager;
import app.belsavan.sync.BelsaVanManager;
import app.util.StockClassifier;
import app.util.FeatureSwitches;
import app.util.CommonUtils;
import app.config.TypeFaceManager;
import app.main.core.ui.config.AppConfig;

public class StockLandView extends LinearLayout implements View.OnClickListener {
    public ImageView closeImage;
    public StockChartFragment holder;
    public OnChildListener l;
    public LinearLayout buttons;
    public TextView fenzhongText;
    public RelativeLayout fenzhongLayout;
    public View rightLayout;
    public TextView ralraTorButton;
    public ImageView fenzhongUpDown;
    public TextView openText;
    /**
     * Index i holds the button whose type code is i for codes 0 to 4, so setSelected can compare
     * the index with the code directly.
     */
    public TextView[] periodTexts = new TextView[5];
    /**
     * Wrappers of the period buttons, used only to show or hide them; updateBottomBar never
     * changes the wrapper at index 0.
     */
    public View[] periodLayouts = new View[5];
    /**
     * Drawable resource id chosen by applyTheme for the arrow on the custom-minute button.
     */
    public int upIcon;
    /**
     * Filled with the default display's metrics in the constructor, before initView runs.
     */
    public DisplayMetrics dm;
    /**
     * Holds the layout-defined text of the first two buttons, taken in initView before any
     * relabelling, so updateBottomBar can restore it after the bond labels.
     */
    private CharSequence[] normalLabels = new CharSequence[2];

    public StockLandView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StockLandView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // initView must run before applyTheme, because applyTheme dereferences the views that
        // initView assigns; in the reverse order it throws a NullPointerException.
        initView();
        applyTheme(ThemeManager.getInstance().getLookFace());
    }

    public StockLandView(Context context) {
        this(context, null, 0);
    }

    /**
     * 根据主题设置按钮的背景、文字颜色和图标
     */
    public void applyTheme(LookFace lookFace) {
        // Only LookFace.BLACK gets the dark resources; every other theme value falls through to
        // the white set.
        if (lookFace == LookFace.BLACK) {
            for (int i = 0; i < periodTexts.length; i++) {
                periodTexts[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.minute_bottom_textview_bg));
                periodTexts[i].setTextColor(getResources().getColorStateList(R.color.minute_bottom_tv));
            }
            fenzhongLayout
                    .setBackgroundDrawable(getResources().getDrawable(R.drawable.minute_bottom_textview_bg));
            fenzhongText.setTextColor(getResources().getColorStateList(R.color.minute_bottom_tv));
            upIcon = R.drawable.min_up_black;
            rightLayout.setBackgroundResource(R.drawable.stockchart_land_vip_bg);

            ralraTorButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.stock_chart_popuwindow_bg));
            ralraTorButton.setTextColor(0xffb4bdce);
        } else {
            for (int i = 0; i < periodTexts.length; i++) {
                periodTexts[i]
                        .setBackgroundDrawable(getResources().getDrawable(R.drawable.minute_bottom_textview_white_bg));
                periodTexts[i].setTextColor(getResources().getColorStateList(R.color.minute_bottom_tv_white));
            }
            fenzhongLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.minute_bottom_textview_white_bg));
            fenzhongText.setTextColor(getResources().getColorStateList(R.color.minute_bottom_tv_white));
            upIcon = R.drawable.min_up_white;
            rightLayout.setBackgroundResource(R.drawable.stockchart_land_vip_bg_white);

            ralraTorButton.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.stock_chart_popuwindow_white_bg));
            ralraTorButton.setTextColor(0xff222222);

        }
        // Set after both branches, so the arrow always matches the upIcon chosen above.
        fenzhongUpDown.setImageResource(upIcon);
    }

    public interface OnChildListener {
        void onTypeSelected(int type);
    }

    /**
     * Writes the button's on-screen x and y into position, which must hold at least two ints, and
     * returns its width in pixels, so a caller can place something relative to the button.
     */
    public int getRalraTorWidth(int[] position) {
        ralraTorButton.getLocationOnScreen(position);
        return ralraTorButton.getWidth();
    }

    /**
     * Same contract as getRalraTorWidth, but for the custom-minute button.
     */
    public int getFenzhongWidth(int[] position) {
        fenzhongLayout.getLocationOnScreen(position);
        return fenzhongLayout.getWidth();
    }

    public void initView() {
        // Inflated with a null root, so the XML root's layout params are ignored; the addView call
        // at the end supplies match-parent width and wrap-content height instead.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.minute_bottom_ctrl, null);

        rightLayout = view.findViewById(R.id.right_layout);

        closeImage = (ImageView) view.findViewById(R.id.chengben_close_image);

        openText = (TextView) view.findViewById(R.id.chengben_open_text);

        rightLayout.setOnClickListener(this);
        buttons = (LinearLayout) view.findViewById(R.id.buttons);

        periodTexts[0] = (TextView) view
                .findViewById(R.id.ctrl_bottom_minute);
        periodLayouts[0] = view.findViewById(R.id.ctrl_bottom_minute_layout);
        periodTexts[1] = (TextView) view
                .findViewById(R.id.ctrl_bottom_5day);
        periodLayouts[1] = view.findViewById(R.id.ctrl_bottom_5day_layout);
        // Read right after the first two buttons are found, while they still show their layout
        // text.
        normalLabels[0] = periodTexts[0].getText();
        normalLabels[1] = periodTexts[1].getText();
        periodTexts[2] = (TextView) view
                .findViewById(R.id.ctrl_bottom_dayskLine);
        periodLayouts[2] = view.findViewById(R.id.ctrl_bottom_dayskLine_layout);
        periodTexts[3] = (TextView) view
                .findViewById(R.id.ctrl_bottom_weeksLine);
        periodLayouts[3] = view.findViewById(R.id.ctrl_bottom_weeksLine_layout);
        periodTexts[4] = (TextView) view
                .findViewById(R.id.ctrl_bottom_monthsLine);
        periodLayouts[4] = view.findViewById(R.id.ctrl_bottom_monthsLine_layout);

        ralraTorButton = (TextView) view.findViewById(R.id.ctrl_bottom_add_ralrator);
        ralraTorButton.setOnClickListener(this);
        fenzhongText = (TextView) view
                .findViewById(R.id.ctrl_bottom_fenzhong);

        fenzhongLayout = (RelativeLayout) view.findViewById(R.id.ctrl_bottom_fenzhong_layout);
        fenzhongUpDown = (ImageView) view.findViewById(R.id.ctrl_bottom_fenzhong_updown);
        // When either TypeFaceManager check is true, the row loses its margins and all seven
        // labels use 20sp; otherwise it keeps a dip120 right margin and uses 15sp.
        if (TypeFaceManager.instance.isLarge() || TypeFaceManager.instance.onLogout()) {
            CommonUtils.setMargins2(buttons, 0, 0, 0, 0);
            for (int k = 0; k < periodTexts.length; k++) {
                periodTexts[k].setTextSize(20f);
            }
            ralraTorButton.setTextSize(20f);
            fenzhongText.setTextSize(20f);
        } else {
            CommonUtils.setMargins2(buttons, 0, 0, this.getResources().getDimensionPixelSize(R.dimen.dip120), 0);
            for (int k = 0; k < periodTexts.length; k++) {
                periodTexts[k].setTextSize(15f);
            }
            ralraTorButton.setTextSize(15f);
            fenzhongText.setTextSize(15f);
        }

        // 设置监听器

        for (int i = 0; i < periodTexts.length; i++)
            periodTexts[i].setOnClickListener(this);
        fenzhongLayout.setOnClickListener(this);
        // The inflated row becomes the only child this constructor path adds to the LinearLayout.
        addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 是否显示成本图标
     *
     * @param visibility
     */
    public void setChengbenVisible(boolean visibility) {
        // Exactly one of the two views is visible at a time; INVISIBLE keeps the hidden one's
        // space, so the panel does not change width.
        if (visibility) {
            closeImage.setVisibility(View.VISIBLE);
            openText.setVisibility(View.INVISIBLE);
        } else {
            closeImage.setVisibility(View.INVISIBLE);
            openText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新自选股按钮的文字，债券时调整底部按钮
     */

    public void updateBottomBar() {
        // Stays null when no holder is set or the holder has no stock; in every branch below a
        // null stock gets the add label.
        StockVo stock = null;
        //获取Holder中的信息
        if (this.holder != null) {
            stock = this.holder.getStockVo();
        }
        // Three membership checks: with the grouping switch on and single-group mode, the selected
        // group; with the switch on otherwise, any group; with the switch off,
        // RalraTorManager.exitRalraTor. A match shows the delete label, no match shows the add
        // label.
        if (FeatureSwitches.isSelfGrouping()) {
            // 分组切换开关已开启
            if (BelsaVanManager.getInstance().isSingleGroup()) {
                // 使用单组
                if (stock == null) {
                    ralraTorButton.setText(R.string.stockchart_ralrator_tab);
                } else if (BelsaVanManager.getInstance().containsStockInSelectedGroup(stock.getCode())) {
                    // 已经在已选分组
                    ralraTorButton.setText(R.string.stockchart_ralrator_del_tab);
                } else {
                    // 添加到自选股
                    ralraTorButton.setText(R.string.stockchart_ralrator_tab);
                }
            } else {
                // 分组不区分使用组
                if (stock == null) {
                    ralraTorButton.setText(R.string.stockchart_ralrator_tab);
                } else if (BelsaVanManager.getInstance().containsStockInAnyGroup(stock.getCode())) {
                    // 已经已有分组
                    ralraTorButton.setText(R.string.stockchart_ralrator_del_tab);
                } else {
                    // 添加到自选股
                    ralraTorButton.setText(R.string.stockchart_ralrator_tab);
                }
            }
        } else {
            // 分组切换开关未开启
            if (stock == null) {
                ralraTorButton.setText(R.string.stockchart_ralrator_tab);
            } else if (AppConfig.getInstance().getRalraTorManager().exitRalraTor(stock.getCode())) {
                // 已经在自选股
                ralraTorButton.setText(R.string.stockchart_ralrator_del_tab);
            } else {
                // 添加到自选股
                ralraTorButton.setText(R.string.stockchart_ralrator_tab);
            }
        }

        // Bond layout: the first and second buttons stay and are relabelled. Buttons 2 to 4 and
        // the custom-minute button become INVISIBLE, so they keep their space in the row. For a
        // non-bond stock they are made visible again and the first two labels are restored.
        if (StockClassifier.isBzJzVo(stock)) {
            // Only the bond branch forces ralraTorButton to VISIBLE; the normal branch leaves its
            // visibility as it was.
            periodLayouts[1].setVisibility(View.VISIBLE);
            periodLayouts[2].setVisibility(INVISIBLE);
            periodLayouts[3].setVisibility(INVISIBLE);
            periodLayouts[4].setVisibility(INVISIBLE);
            fenzhongLayout.setVisibility(INVISIBLE);
            ralraTorButton.setVisibility(View.VISIBLE);
            periodTexts[0].setText(R.string.ctrl_bond_deal);
            periodTexts[1].setText(R.string.ctrl_bond_quote);
        } else {
            periodLayouts[1].setVisibility(View.VISIBLE);
            periodLayouts[2].setVisibility(View.VISIBLE);
            periodLayouts[3].setVisibility(View.VISIBLE);
            periodLayouts[4].setVisibility(View.VISIBLE);
            fenzhongLayout.setVisibility(View.VISIBLE);
            periodTexts[0].setText(normalLabels[0]);
            periodTexts[1].setText(normalLabels[1]);
        }

    }

    /**
     * 按钮的点击事件
     */
    @Override
    public void onClick(View view) {
        // Without a listener the tap is dropped entirely, including the highlight change that
        // setSelected would make.
        if (l == null) {
            return;
        }
        int id = view.getId();
        StockVo stockVo = null;
        if (holder != null) {
            stockVo = holder.getStockVo();
        }
        // Example: tapping the first button when isBzJzVo is true sends 8, and setSelected(8)
        // highlights index 0; for any other stock it sends 0 and highlights index 0 the same way.
        if (id == R.id.ctrl_bottom_minute) {
            if (StockClassifier.isBzJzVo(stockVo)) {
                l.onTypeSelected(8);
                // The listener is notified before the highlight moves, so during onTypeSelected
                // the old button is still selected.
                setSelected(8);
            } else {
                l.onTypeSelected(0);
                setSelected(0);
            }
        } else if (id == R.id.ctrl_bottom_5day) {
            if (StockClassifier.isBzJzVo(stockVo)) {
                l.onTypeSelected(9);
                setSelected(9);
            } else {
                l.onTypeSelected(1);
                setSelected(1);
            }
        } else if (id == R.id.ctrl_bottom_dayskLine) {
            l.onTypeSelected(2);
            setSelected(2);
        } else if (id == R.id.ctrl_bottom_weeksLine) {
            l.onTypeSelected(3);
            setSelected(3);
        } else if (id == R.id.ctrl_bottom_monthsLine) {
            l.onTypeSelected(4);
            setSelected(4);
        } else if (id == R.id.ctrl_bottom_fenzhong_layout) {
            // Codes 5, 7 and 6 only notify the listener and leave the highlight unchanged;
            // highlighting the custom-minute button depends on setSelected(5) being called by
            // someone else.
            l.onTypeSelected(5);
        } else if (id == R.id.ctrl_bottom_add_ralrator) {
            //自选
            l.onTypeSelected(7);
        } else if (id == R.id.right_layout) {
            l.onTypeSelected(6);
        }

    }

    public void setHolder(StockChartFragment holder) {
        this.holder = holder;
    }

    public void setOnChildListener(OnChildListener l) {
        this.l = l;
    }

    /**
     * 根据类型设置被选中的按钮
     *
     * @param type 选中的类型
     */
    public void setSelected(int type) {
        // Traces: type 3 selects only index 3; type 8 selects index 0 and type 9 index 1 through
        // the exceptions; type 5 or 6 matches no index, so every period button is cleared.
        for (int i = 0; i < periodTexts.length; i++) {
            // 债券的类型 8、9 分别对应第一、第二个按钮
            if (i != type && !(i == 0 && type == 8) && !(i == 1 && type == 9)) {
                periodTexts[i].setSelected(false);
            } else {
                periodTexts[i].setSelected(true);
            }
        }
        // Only code 5 highlights the custom-minute button and its label; every other code clears
        // both.
        if (type == 5) {
            fenzhongLayout.setSelected(true);
            fenzhongText.setSelected(true);
        } else {
            fenzhongLayout.setSelected(false);
            fenzhongText.setSelected(false);
        }
        // Codes 0 to 4 reset the custom-minute label to its default text; codes 5, 8 and 9 keep
        // whatever text it already shows.
        if (type < 5) {
            setViewText(getResources().getString(R.string.ctrl_minutes_bottom));
        }
        // If the holder's stock passes isType1Match01, the right panel is hidden only for codes 0
        // and 1; with no holder, no stock or a failing check it is hidden for any code. This
        // method never makes the panel visible again.
        if (holder != null && holder.getStockVo() != null
                && StockClassifier.isType1Match01(holder.getStockVo().getType(), holder.getStockVo().getMarketType())) {
            if (type == 0 || type == 1) {
                rightLayout.setVisibility(View.GONE);
            }
        } else {
            rightLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置布局控件中分时旁边的自定义分钟按钮上的文字
     *
     * @param string 需要显示的文字
     */
    public void setViewText(String string) {
        // setSelected calls this with the default text; a caller can use it to show a chosen
        // minute period on the button.
        this.fenzhongText.setText(string);
    }

}
