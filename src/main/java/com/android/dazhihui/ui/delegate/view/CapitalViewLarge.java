/*
 * Shows a trading account's capital summary as a custom RelativeLayout whose child views come from
 * an inflated layout. loadFieldNames fills the row labels from a field table chosen by mode, and
 * setPositionData and updateValues copy formatted fields from one row of a TradePacket into the
 * value views. setCapitalData keeps a second packet; on margin accounts, row 0 of that packet can
 * turn the third row into a maintenance-ratio percentage. showCheckBox works as a show/hide
 * switch: unchecked, every value is masked as "****", and checking it again re-runs updateValues
 * and then setCapitalData. Clicks on the risk and detail views go to an optional listener as view
 * ids.
 */
package com.android.dazhihui.ui.delegate.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;

import app.core2.AppContext;
import app.util.CommonUtils;
import app.util.FeatureSwitches;
import app.util.ResponseChecks;
import app.margin.ui.BaseDialog;
import app.client.ProgressUnlockSets;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.text.NumberFormat;

public class CapitalViewLarge extends RelativeLayout implements View.OnClickListener {
    /**
     * Chooses the field table in loadFieldNames and the codes read by updateValues. 0 and any
     * unknown value share one table, while 1 and 2 each have their own; 2 also reads its own set
     * of codes.
     */
    public int mode=0;
    public Context context;
    public TextView totalAssetView, marketValueView, profitView, usableView, balanceView, netAssetView,unclosedRatioView, positionLabelView,
    		row2Label, row3Label, row4Label, row5Label, profitHintView;
    public TextView[] valueViews;
    public CheckBox showCheckBox;
    public TextView riskImage;
    /**
     * Row index into pendingData used by every getString call in updateValues; it is set together
     * with pendingData in setPositionData.
     */
    public int position;
    /**
     * capitalData feeds only the margin-ratio row in setCapitalData and is read from row 0.
     * pendingData feeds all other values and is read at position. A null argument never clears
     * either one, so each keeps its last non-null packet.
     */
    public TradePacket capitalData,pendingData;
    public LinearLayout capitalLayout,tipLayout, additionalLayout;
    public TextView detailView;
    /**
     * Parallel arrays in which fieldNames[i] labels fieldCodes[i]. Any array of length 1 or less,
     * including the {""} placeholder set on failure, makes the next loadFieldNames call fetch the
     * table again.
     */
    public String[] fieldNames, fieldCodes;
    public OnCapitalViewClickListener clickListener;

    /**
     * Receives the id of the clicked risk or detail view, passed through unchanged by onClick.
     */
    public interface OnCapitalViewClickListener {
        void onCapitalItemClick(int viewId);
    }

    public CapitalViewLarge(Context context) {
        this(context, null);
    }

    public CapitalViewLarge(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain here, so the layout is inflated and every view field is
     * bound before any setter can run.
     */
    public CapitalViewLarge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        this.initViews();
    }

    /**
     * Only the five main values become "--"; the net value, the ratio, the labels and the text
     * colours keep what they had.
     */
    public void resetValues() {
        totalAssetView.setText("--");
        marketValueView.setText("--");
        profitView.setText("--");
        usableView.setText("--");
        balanceView.setText("--");
    }

    /**
     * Writes pendingData's row at position into the views and does nothing until setPositionData
     * has supplied a packet. Each field is run through TradeConfig.formatValue with its code, and
     * the money fields also go through CommonUtils.formatAmount.
     */
    public final void updateValues() {
        if(pendingData == null) {
            return;
        }

        // Mode 2 reads its own codes and relabels the checkbox header. It returns early, so the
        // sign colours, the extra row and the 1273 override below never run for it.
        if (mode == 2) {
            String value;
            this.showCheckBox.setText("现金资产(元)");
            value = CommonUtils.formatAmount(TradeConfig.formatValue("1642", pendingData.getString(position, "1642")));
            this.totalAssetView.setText(value);
            value = CommonUtils.formatAmount(TradeConfig.formatValue("1834", pendingData.getString(position, "1834")));
            this.marketValueView.setText(value);
            value = TradeConfig.formatValue("1474", pendingData.getString(position, "1474"));
            this.profitView.setText(CommonUtils.formatAmount(value));
            value = CommonUtils.formatAmount(TradeConfig.formatValue("1078", pendingData.getString(position, "1078")));
            this.usableView.setText(value);
            value = TradeConfig.formatValue("1077", pendingData.getString(position, "1077"));
            this.balanceView.setText(CommonUtils.formatAmount(value));
            return;
        } else {
            String value = CommonUtils.formatAmount(TradeConfig.formatValue("1087", pendingData.getString(position, "1087")));
            this.totalAssetView.setText(value);

            value = CommonUtils.formatAmount(TradeConfig.formatValue("1065", pendingData.getString(position, "1065")));
            this.marketValueView.setText(value);
            
            // The profit row is skipped while setCapitalData has made the third row the 维持担保比例
            // ratio on a margin account (feature switch on, accountType 1), so the ratio text
            // stays in profitView.
            if(!FeatureSwitches.isSupportMarginCapitalHomeShowJzc()
                    || TradeConfig.accountType != 1
                    || !"维持担保比例".equals(row3Label.getText())){
                value = TradeConfig.formatValue("1064", pendingData.getString(position, "1064"));
                if (!value.equals("") && Functions.toDouble(value) > 0.0) {
                    profitView.setTextColor(getResources().getColor(R.color.capital_red));
                } else if (!value.equals("") && Functions.toDouble(value) < 0.0) {
                    profitView.setTextColor(getResources().getColor(R.color.capital_green));
                } else {
                    profitView.setTextColor(Color.WHITE);
                }
                this.profitView.setText(CommonUtils.formatAmount(value));
            }
            
            value = CommonUtils.formatAmount(TradeConfig.formatValue("1078", pendingData.getString(position, "1078")));
            this.usableView.setText(value);
            value = TradeConfig.formatValue("1079", pendingData.getString(position, "1079"));
            this.balanceView.setText(CommonUtils.formatAmount(value));

            // The extra row is made visible only when the row carries code 2223; otherwise
            // additionalLayout keeps whatever visibility it already had.
            if (pendingData.getRows()[position].containsKey("2223")) {
                additionalLayout.setVisibility(View.VISIBLE);
                // The default hint is used only while the hint is still empty, for example when
                // loadFieldNames found no name for 2223.
                if(TextUtils.isEmpty(profitHintView.getText().toString())) {
                    profitHintView.setText("当日参考盈亏");
                }

                // For 8679-type responses, a 16x16 question-mark icon is added to the right of the
                // hint, and tapping the hint opens showTradeTipDialog. Any exception while
                // building the icon is caught and ignored, so the plain hint remains.
                if(ResponseChecks.isType8679()){
                    try {
                        Drawable protectDrawable = ContextCompat.getDrawable(context, R.drawable.trade_question_mark);
                        protectDrawable.setBounds(0, 0, 16, 16);
                        profitHintView.setCompoundDrawablesWithIntrinsicBounds(null, null, protectDrawable, null);
                        profitHintView.setCompoundDrawablePadding(4);
                        profitHintView.setOnClickListener(v -> showTradeTipDialog(v));
                       
                    } catch (Exception e) {
                    }
                }
                
                positionLabelView.setText("仓位");
                value = TradeConfig.formatValue("2223", pendingData.getString(position, "2223"));
                if (!TextUtils.isEmpty(value) && Functions.toDouble(value) > 0.0) {
                    netAssetView.setTextColor(getResources().getColor(R.color.capital_red));
                } else if (!TextUtils.isEmpty(value) && Functions.toDouble(value) < 0.0) {
                    netAssetView.setTextColor(getResources().getColor(R.color.capital_green));
                } else {
                    netAssetView.setTextColor(Color.WHITE);
                }
                netAssetView.setText(CommonUtils.formatAmount(value));

                // The position share is the raw 1065 value over the raw 1087 value, both
                // unformatted, divided to 3 places; a zero total leaves it at 0. For example, 1
                // over 3 gives 0.333, which the percent format shows as "33.3%".
                String zsz = pendingData.getString(position, "1087");
                String sz = pendingData.getString(position, "1065");
                float posPer = 0f;
                if (Functions.toFloat(zsz) != 0) {
                    posPer = Functions.divide(sz, zsz, 3).floatValue();
                }
                NumberFormat percentInstance = NumberFormat.getPercentInstance();
                percentInstance.setMaximumFractionDigits(2);
                unclosedRatioView.setText(percentInstance.format(posPer));
            }
        }
        
        // An 8638-type packet may carry code 1273 holding a JSON object; its account-level figures
        // then replace the five main values written above. All five keys are read before any view
        // changes, so bad JSON or a missing key falls into the catch and leaves the earlier values
        // in place.
        try {
        	if(ResponseChecks.isType8638()){
        		if(pendingData.getRows()[position].containsKey("1273")){
        			String value = TradeConfig.formatValue("1273", pendingData.getString(position, "1273"));
        			JsonObject asJsonObject = JsonParser.parseString(value).getAsJsonObject();
                    String acctTotalAsset = asJsonObject.get("AcctTotalAsset").getAsString();
                    String acctMktVal = asJsonObject.get("AcctMktVal").getAsString();
                    String acctRefPl = asJsonObject.get("AcctRefPl").getAsString();
                    String acctUsableCptl = asJsonObject.get("AcctUsableCptl").getAsString();
                    String acctBal = asJsonObject.get("AcctBal").getAsString();
        			
        			// Each JSON figure is formatted with the code of the field it replaces, so it
        			// appears in the same style as the row value.
        			value = CommonUtils.formatAmount(TradeConfig.formatValue("1087", acctTotalAsset));
                    this.totalAssetView.setText(value);
                    
                    value = CommonUtils.formatAmount(TradeConfig.formatValue("1065", acctMktVal));
                    this.marketValueView.setText(value);
                    
                    if(!FeatureSwitches.isSupportMarginCapitalHomeShowJzc()
                            || TradeConfig.accountType != 1
                            || !"维持担保比例".equals(row3Label.getText())){
                        value = TradeConfig.formatValue("1064", acctRefPl);
                        if (!value.equals("") && Functions.toDouble(value) > 0.0) {
                            profitView.setTextColor(getResources().getColor(R.color.capital_red));
                        } else if (!value.equals("") && Functions.toDouble(value) < 0.0) {
                            profitView.setTextColor(getResources().getColor(R.color.capital_green));
                        } else {
                            profitView.setTextColor(Color.WHITE);
                        }
                        this.profitView.setText(CommonUtils.formatAmount(value));
                    }
                    
                    value = CommonUtils.formatAmount(TradeConfig.formatValue("1078", acctUsableCptl));
                    this.usableView.setText(value);
                    value = TradeConfig.formatValue("1079", acctBal);
                    this.balanceView.setText(CommonUtils.formatAmount(value));
                    
                    // The share is recomputed from the JSON totals, but only when the row has
                    // 2223, which is the same condition that shows the extra row above.
                    if (pendingData.getRows()[position].containsKey("2223")) {//仓位展示
                    	String zsz = asJsonObject.get("AcctTotalAsset").getAsString();
                        String sz = asJsonObject.get("AcctMktVal").getAsString();
                        float posPer = 0f;
                        if (Functions.toFloat(zsz) != 0) {
                            posPer = Functions.divide(sz, zsz, 3).floatValue();
                        }
                        NumberFormat percentInstance = NumberFormat.getPercentInstance();
                        percentInstance.setMaximumFractionDigits(2);
                        unclosedRatioView.setText(percentInstance.format(posPer));
                    }
                    
        		}
        	}
        } catch (Exception e) {
        }
        
    }

    /**
     * Hides every value, including the extra row. The profit and net value colours are reset to
     * white so red or green gives no hint of the sign.
     */
    public final void maskValues() {
        totalAssetView.setText("****");
        marketValueView.setText("****");
        profitView.setText("****");
        usableView.setText("****");
        balanceView.setText("****");
        netAssetView.setText("****");
        unclosedRatioView.setText("****");
        profitView.setTextColor(Color.WHITE);
        netAssetView.setTextColor(Color.WHITE);
    }

    /**
     * Inflates capital_view_large into this view itself and binds every field. It is called once
     * from the constructor, and every other method depends on these views being set.
     */
    public final void initViews() {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.capital_view_large, this);
        this.additionalLayout = findViewById(R.id.ll_additional);
        this.tipLayout = findViewById(R.id.layTip);
        this.capitalLayout = findViewById(R.id.layCapital);
        this.riskImage = (TextView) this.findViewById(R.id.imgYzzz);
        this.detailView = (TextView) this.findViewById(R.id.tv_Zjxq);
        this.showCheckBox = (CheckBox) this.findViewById(R.id.cbShow);
        this.totalAssetView = (TextView) this.findViewById(R.id.tvZc);
        this.row2Label = (TextView) this.findViewById(R.id.tv2);
        this.row3Label = (TextView) this.findViewById(R.id.tv3);
        this.row4Label = (TextView) this.findViewById(R.id.tv4);
        this.row5Label = (TextView) this.findViewById(R.id.tv5);
        this.profitHintView = (TextView) this.findViewById(R.id.tv6);
        this.positionLabelView = (TextView) this.findViewById(R.id.tv7);
        this.marketValueView = (TextView) this.findViewById(R.id.tvSz);
        this.profitView = (TextView) this.findViewById(R.id.tvYk);
        this.usableView = (TextView) this.findViewById(R.id.tvKy);
        this.balanceView = (TextView) this.findViewById(R.id.tvKq);
        this.netAssetView = (TextView) this.findViewById(R.id.tvJzc);
        this.unclosedRatioView = (TextView) this.findViewById(R.id.tvWcdbbl);
        this.valueViews = new TextView[] {
                this.totalAssetView, this.marketValueView, this.profitView,
                this.usableView, this.balanceView
        };
        this.riskImage.setOnClickListener(this);
        this.detailView.setOnClickListener(this);
        // Checking calls updateValues and then setCapitalData, in that order. updateValues skips
        // the profit view when it holds the 维持担保比例 ratio, so without the second call that view
        // would keep maskValues' "****". Unchecking masks everything.
        this.showCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    updateValues();
                    setCapitalData(capitalData,0);
                } else {
                    maskValues();
                }
            }
        });
    }

    /**
     * Returns at once while more than one name is already held. A mode change after a successful
     * load therefore keeps the table already loaded.
     */
    public final void loadFieldNames() {
        if (this.fieldNames != null && this.fieldNames.length > 1) {
            return;
        }
        int mark;
        switch (this.mode) {
            case 0:
                mark = 11105;
                break;
            case 1:
                mark = 12133;
                break;
            case 2:
                mark = 12579;
                break;
            default:
                mark = 11105;
                break;
        }
        // The table id is the mark as a string; for example, mode 1 asks for "12133". Row 0 of the
        // result holds names and row 1 holds codes.
        String[][] fields = ProgressUnlockSets.getFieldTable("" + mark);
        this.fieldNames = fields[0];
        this.fieldCodes = fields[1];
        // Labels are matched by code rather than by index, so table order does not matter, and
        // codes missing from the table leave the label from the layout.
        if (this.fieldNames != null && this.fieldCodes != null) {
            if (this.fieldNames.length > 0) {
                this.showCheckBox.setText("总资产(元)");
            }
            if (mode == 2) {
                for (int i = 0; i < this.fieldCodes.length; i++) {
                    if (this.fieldCodes[i].equals("1834")) {
                        this.row2Label.setText(this.fieldNames[i]);
                    } else if (this.fieldCodes[i].equals("1474")) {
                        this.row3Label.setText(this.fieldNames[i]);
                    } else if (this.fieldCodes[i].equals("1078")) {
                        this.row4Label.setText(this.fieldNames[i]);
                    } else if (this.fieldCodes[i].equals("1077")) {
                        this.row5Label.setText(this.fieldNames[i]);
                    }
                }
            } else {
                for (int i = 0; i < this.fieldCodes.length; i++) {
                    if (this.fieldCodes[i].equals("1065")) {
                        this.row2Label.setText(this.fieldNames[i]);
                    } else if (this.fieldCodes[i].equals("1064")) {
                    	// Keeps the 維持担保比例 label if setCapitalData has already placed it on the
                    	// third row.
                    	if(!"维持担保比例".equals(this.row3Label.getText())){
                    		this.row3Label.setText(this.fieldNames[i]);
                    	}
                    } else if (this.fieldCodes[i].equals("1078")) {
                        this.row4Label.setText(this.fieldNames[i]);
                    } else if (this.fieldCodes[i].equals("1079")) {
                        this.row5Label.setText(this.fieldNames[i]);
                    } else if (this.fieldCodes[i].equals("2223")) {
                        this.profitHintView.setText(this.fieldNames[i]);
                    }
                }
            }
        } else {
            // The placeholders keep the length checks from meeting null, and because their length
            // is 1 the next call tries the table again.
            this.fieldNames = new String[] {""};
            this.fieldCodes = new String[] {""};
        }
    }
    
    /**
     * Stores data when it is non-null; null re-applies the stored packet. Row 0 is read whatever
     * position is passed.
     */
    public void setCapitalData(TradePacket data, int position) {
        if(data != null) {
            capitalData = data;
        }
        
        if(capitalData == null) {
            return;
        }
        
        if(FeatureSwitches.isSupportMarginCapitalHomeShowJzc()
                && TradeConfig.accountType == 1
                && capitalData.getRows() != null
                && capitalData.getRows().length > 0
                && capitalData.getRows()[0] != null
                && capitalData.getRows()[0].containsKey("1651")){
            try{
                this.row3Label.setText("维持担保比例");
                // The stored fraction is scaled by 100 and rounded half-up to 2 places, so
                // "1.23456" shows as "123.46%". A missing or unparsable value ends in the catch
                // and shows "--".
                String ratioText = new BigDecimal(capitalData.getString(0, "1651"))
                .multiply(new BigDecimal("100")).setScale(2, BigDecimal.ROUND_HALF_UP).toString()+"%";
                this.profitView.setText(ratioText);
                this.profitView.setTextColor(Color.WHITE);
            }catch(Exception e){
                this.profitView.setText("--");
                this.profitView.setTextColor(Color.WHITE);
            }
        }
        
        // Masking comes last, so a hidden card never shows the ratio just written.
        if (!this.showCheckBox.isChecked()) {
            maskValues();
        }
    }
    
    /**
     * Labels are loaded before values are written. A null packet keeps the previous data and
     * position and only re-applies the mask when hidden.
     */
    public void setPositionData(TradePacket data, int position) {
        loadFieldNames();
        if(data != null) {
            this.pendingData = data;
            this.position = position;
            updateValues();
        }
        if (!this.showCheckBox.isChecked()) {
            maskValues();
        }
    }

    /**
     * INVISIBLE rather than GONE, so the tip keeps its space and the surrounding layout does not
     * shift.
     */
    public void setTipHidden(boolean hidden) {
        if(hidden) {
            tipLayout.setVisibility(View.INVISIBLE);
        } else {
            tipLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if(clickListener != null) {
            clickListener.onCapitalItemClick(v.getId());
        }
    }

    public void setCapitalViewClickListener(OnCapitalViewClickListener listener) {
        clickListener = listener;
    }
    
    /**
     * Returns early if the layout is not bound. BLACK gets the dark backgrounds, and every other
     * LookFace gets the light ones.
     */
    public void setLookFace(LookFace mLookFace) {
        if(capitalLayout == null) return;
        if(mLookFace == LookFace.BLACK) {
            riskImage.setBackgroundResource(R.drawable.yzzz_bg_black);
            capitalLayout.setBackgroundResource(R.drawable.capital_bg2);
        } else {
            riskImage.setBackgroundResource(R.drawable.yzzz_bg);
            capitalLayout.setBackgroundResource(R.drawable.capital_bg);
        }
    }

    /**
     * Call before setPositionData: once a table is held, loadFieldNames returns early and the new
     * mode's labels are not loaded.
     */
    public void setMode(int mMode) {
        this.mode = mMode;
        this.loadFieldNames();
    }
    /**
     * Shows a non-cancelable notice whose confirm button has no listener, in the activity
     * AppContext reports as current.
     */
    private void showTradeTipDialog(View v){
		final BaseDialog dialog = new BaseDialog();
		dialog.setContentText("仅在交易时间展示，数据仅供参考");
		dialog.setCancelable(false);
		dialog.setConfirmButton(getResources().getString(R.string.confirm), null);
		dialog.showInActivity(AppContext.getInstance().getCurrentActivity());
	}
	
}
