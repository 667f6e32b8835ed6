/*
 * Shows one capital summary card (market value, profit and available cash) for a row of a trade
 * reply, with a checkbox that masks the figures and remembers the choice. The checkbox writes the
 * "ggt_capital_show" setting, 0 for shown and 1 for hidden, and redraws through updateDisplay.
 * bindData stores the reply and the row, then shows or masks the figures. mode picks which reply
 * fields fill market value and profit, and setMode also swaps the card background. Taps on
 * yzzzImage are passed to the listener as the view id.
 */
package com.android.dazhihui.ui.delegate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;

import app.settings.LocalDataStore;
import app.trade.protocol.TradePacket;
import app.util.CommonUtils;
import app.util.FeatureSwitches;

public class GgtCapitalView extends RelativeLayout implements View.OnClickListener {
    public LinearLayout capitalLayout;
    public CapitalClickListener clickListener;
    /**
     * The row of model to read; set only together with model in bindData.
     */
    public int position;
    public CheckBox showCheckBox;
    public TextView profitView;
    public TextView cashView;
    public TextView marketValueView;
    public Context context;

    public TradePacket model;
    public ImageView yzzzImage;
    public TextView secondView;
    public TextView thirdView;
    /**
     * 0 makes showData read the first field set; any other value reads the second. Set through
     * setMode.
     */
    public int mode = 0;

    public interface CapitalClickListener {
        void onCapitalClick(int resId);
    }

    public GgtCapitalView(Context context) {
        this(context, null);
    }

    public GgtCapitalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GgtCapitalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public final void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService("layout_inflater");
        layoutInflater.inflate(R.layout.ggt_capital_view, this);
        capitalLayout = (LinearLayout) findViewById(R.id.layCapital);
        yzzzImage = (ImageView) findViewById(R.id.imgYzzz);
        showCheckBox = findViewById(R.id.cbShow);
        // Only this flag value relabels the checkbox; any other value keeps the layout's text.
        if (FeatureSwitches.getFlag() == 8657) {
            showCheckBox.setText("参考市值");
        }
        secondView = (TextView) findViewById(R.id.tv2);
        thirdView = (TextView) findViewById(R.id.tv3);
        marketValueView =  findViewById(R.id.tvZxsz);
        profitView =  findViewById(R.id.tvYk);
        cashView = (TextView) findViewById(R.id.tvKy);
        yzzzImage.setOnClickListener(this);
        showCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked is stored as 0 and unchecked as 1, matching the default 0 read below,
                // which means shown.
                LocalDataStore.getInstance().putInt("ggt_capital_show", isChecked ? 0 : 1);
                GgtCapitalView.this.updateDisplay();
            }
        });

        // Restores the saved choice. If this changes the checked state, the listener above runs,
        // rewrites the same value and calls updateDisplay, which draws nothing while model is
        // still null.
        if (LocalDataStore.getInstance().getIntOrDefault("ggt_capital_show", 0) == 0) {
            showCheckBox.setChecked(true);
        } else {
            showCheckBox.setChecked(false);
        }
    }

    public final void updateDisplay() {
        if (LocalDataStore.getInstance().getIntOrDefault("ggt_capital_show", 0) == 0) {
            showData();
        } else {
            hideData();
        }
    }


    public void bindData(TradePacket moReply, int position) {
        // A null reply keeps the previous model and row, so only the mask state is reapplied.
        if (moReply != null) {
            model = moReply;
            this.position = position;
            showData();
        }
        // Masking runs after showData, so an unchecked box hides the figures just drawn.
        if (!showCheckBox.isChecked()) {
            hideData();
        }
    }



    public void clearData() {
        // Placeholders only; the profit colour is left as it was.
        marketValueView.setText("--");
        profitView.setText("--");
        cashView.setText("--");
    }



    public final void hideData() {
        marketValueView.setText("****");
        profitView.setText("****");
        cashView.setText("****");
        // -1 is opaque white as an ARGB int, clearing any red or green profit colour.
        profitView.setTextColor(-1);
    }



    public final void showData() {
        // There is nothing to draw before the first non-null bindData.
        if (model == null) {
            return;
        }
        String profit;
        if (mode == 0) {
            // 港股通数据
            marketValueView.setText(CommonUtils.formatAmountWithFallback(model.getValue(position, "6030"), "--"));
            profit = model.getValue(position, "6031");
            profitView.setText(profit);
            setTextColor(profit);
            cashView.setText(model.getValue(position, "6029"));
        } else {
            // 深港通数据
            marketValueView.setText(CommonUtils.formatAmount(model.getValueOrDefault(position, "6194", "--")));
            profit = model.getValue(position, "6195");
            profitView.setText(profit);
            setTextColor(profit);
            // Cash comes from the same field in both modes.
            cashView.setText(model.getValue(position, "6029"));
        }
    }



    private void setTextColor(String value) {
        // A value parsed above zero turns red, below zero green, and zero gives white (-1).
        if (Functions.parseDouble(value) > 0.0d) {
            profitView.setTextColor(getResources().getColor(R.color.capital_red));
        } else if (Functions.parseDouble(value) < 0.0d) {
            profitView.setTextColor(getResources().getColor(R.color.capital_green));
        } else {
            profitView.setTextColor(-1);
        }
    }



    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // yzzzImage registers this view as its click listener; the id tells the listener which
            // view was tapped.
            clickListener.onCapitalClick(v.getId());
        }
    }



    public void setCapitalViewClickListener(CapitalClickListener listener) {
        clickListener = listener;
    }

    public void setLookFace(LookFace lookFace) {
        // capitalLayout is looked up in initView; this check skips restyling when it was not
        // found.
        if (capitalLayout == null) {
            return;
        }
        if (lookFace == LookFace.BLACK) {
            yzzzImage.setBackgroundResource(R.drawable.yzzz_bg_black);
        } else {
            yzzzImage.setBackgroundResource(R.drawable.yzzz_bg);
        }
    }

    public void setMode(int mode) {
        // The new mode is used by the next showData; figures already on screen are not redrawn
        // here.
        this.mode = mode;
        if (mode == 0) {
            capitalLayout.setBackgroundResource(R.drawable.ggt_card);
        } else {
            capitalLayout.setBackgroundResource(R.drawable.sgt_card);
        }
    }
}
