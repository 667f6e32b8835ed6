/*
 * Lets the user pick a start date and an end date for a history query, then returns both to the
 * caller. init inflates the layout and then runs bindViews, bindListeners and initData in that
 * order. That way every view exists before the shared click listener is attached, and the two
 * edits are prefilled from the "parm_sDate" and "parm_eDate" extras. Tapping an edit opens a
 * BirthDatePopup seeded from the shared calendar field. The search tap checks both dates, compares
 * them through toDateKey, and only then sends them back with result code 1.
 */
package com.android.dazhihui.ui.delegate.screen.fund;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.util.Functions;

import app.client.BirthDatePopup;
import app.util.CommonUtils;

import java.util.Calendar;

public class HistoryDateSelecteActivity extends DelegateBaseActivity
{
    public View topView;
    public EditText startDateEdit;
    public EditText endDateEdit;
    public ImageView changeImage;
    public TextView searchView;
    public LinearLayout emptyLayout;
    /**
     * Both date popups share this calendar, which initData creates. Each popup seeds it from the
     * tapped edit's text. If that text does not split into at least three parts, the popup gets
     * whatever date the calendar last held, which starts as the current time.
     */
    public Calendar calendar;
    /**
     * One listener serves all six clickable views and dispatches on the view id. The top view and
     * the empty layout both close the screen without setting a result.
     */
    public View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            if(id == R.id.top_view)
            {
                finish();
            }
            else
                if(id == R.id.et_startDate)
                {
                    BirthDatePopup datePop = new BirthDatePopup(HistoryDateSelecteActivity.this);
                    datePop.setTipsText("起始时间");
                    String dateText = startDateEdit.getText().toString();
                    if(!TextUtils.isEmpty(dateText))
                    {
                        String[] spritetext = dateText.split("-");
                        if(spritetext.length >= 3)
                        {
                            // The month is stored one lower because java.util.Calendar months
                            // count from zero, so a text month of 3 is set as 2.
                            calendar.set(CommonUtils.parseIntOrZero(spritetext[0]), CommonUtils.parseIntOrZero(spritetext[1]) - 1, CommonUtils.parseIntOrZero(spritetext[2]));
                        }
                        // The popup is seeded only when the edit has text; an empty edit leaves
                        // the popup unseeded.
                        datePop.setBirthDate(calendar);
                    }
                    datePop.setListener(new BirthDatePopup.DateCallback()
                    {
                        @Override
                        public void onDateSelected(String birthdate)
                        {
                            // The popup's chosen string goes straight into the edit, so its format
                            // is whatever BirthDatePopup produces, and the search step later
                            // splits that text on "-".
                            startDateEdit.setText(birthdate);
                        }
                    });
                    datePop.show(startDateEdit);
                }
                else
                    if(id == R.id.et_endDate)
                    {
                        BirthDatePopup datePop = new BirthDatePopup(HistoryDateSelecteActivity.this);
                        datePop.setTipsText("结束时间");
                        String dateText = endDateEdit.getText().toString();
                        if(!TextUtils.isEmpty(dateText))
                        {
                            String[] spritetext = dateText.split("-");
                            if(spritetext.length >= 3)
                            {
                                // This uses the same zero-based month shift as the start date and
                                // writes into the same shared calendar.
                                calendar.set(CommonUtils.parseIntOrZero(spritetext[0]), CommonUtils.parseIntOrZero(spritetext[1]) - 1, CommonUtils.parseIntOrZero(spritetext[2]));
                            }
                            datePop.setBirthDate(calendar);
                        }
                        datePop.setListener(new BirthDatePopup.DateCallback()
                        {
                            @Override
                            public void onDateSelected(String birthdate)
                            {
                                endDateEdit.setText(birthdate);
                            }
                        });
                        datePop.show(endDateEdit);
                    }
                    else
                        if(id == R.id.img_change)
                        {
                            // Swaps the two dates and does nothing only when both are empty, so a
                            // filled date and an empty one are still exchanged.
                            String dateTemp1 = Functions.normalizeString(startDateEdit.getText().toString());
                            String dateTemp2 = Functions.normalizeString(endDateEdit.getText().toString());
                            if(TextUtils.isEmpty(dateTemp1) && TextUtils.isEmpty(dateTemp2))
                            {
                                return;
                            }
                            startDateEdit.setText(dateTemp2);
                            endDateEdit.setText(dateTemp1);
                        }
                        else
                            if(id == R.id.tv_search)
                            {
                                String sDate = Functions.normalizeString(startDateEdit.getText().toString());
                                String eDate = Functions.normalizeString(endDateEdit.getText().toString());
                                // Both dates must be present before toDateKey runs, because it
                                // splits on "-" and reads three parts.
                                if(TextUtils.isEmpty(sDate) || TextUtils.isEmpty(eDate))
                                {
                                    promptTrade("起始时间或者结束时间不能为空");
                                    return;
                                }
                                String sDateKey = toDateKey(sDate);
                                String eDateKey = toDateKey(eDate);
                                // The keys are compared as strings. With four-digit years every
                                // key has eight digits, so string order matches date order: month
                                // 2, day 5 ends in 0205, which sorts below month 11, day 1 ending
                                // in 1101. Equal dates pass.
                                if(sDateKey.compareTo(eDateKey) > 0)
                                {
                                    promptTrade("　　起始日期不能比结束日期晚。");
                                    return;
                                }
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                // The caller gets the normalized texts, not the numeric keys,
                                // under "startdate" and "enddate", and must check for result code
                                // 1.
                                bundle.putString("startdate", sDate);
                                bundle.putString("enddate", eDate);
                                intent.putExtras(bundle);
                                HistoryDateSelecteActivity.this.setResult(1, intent);
                                finish();
                            }
                            else
                                if(id == R.id.linear_empty)
                                {
                                    finish();
                                }
        }
    };
    
    /**
     * Convert date format of string type from "yyyy-MM-dd" to "yyyyMMdd" 
     */
    public final String toDateKey(String string)
    {
        // Builds year*10000 + month*100 + day so that unpadded parts still line up: "-3-9" adds
        // 300 + 9 = 309, the same as "-03-09". The input must hold at least three "-"-separated
        // parts.
        String[] split = string.split("-");
        String year = split[0];
        String month = split[1];
        String day = split[2];
        return Functions.toIntValue(year) * 10000 + Functions.toIntValue(month) * 100 + Functions.toIntValue(day) + "";
    }
    
    @Override
    public void init(Bundle savedInstanceState)
    {
        super.init(savedInstanceState);
        setContentView(R.layout.history_date_select_activity);
        bindViews();
        bindListeners();
        initData();
    }
    
    public final void bindViews()
    {
        topView = findViewById(R.id.top_view);
        startDateEdit = (EditText)findViewById(R.id.et_startDate);
        endDateEdit = (EditText)findViewById(R.id.et_endDate);
        changeImage = (ImageView)findViewById(R.id.img_change);
        searchView = (TextView)findViewById(R.id.tv_search);
        emptyLayout = (LinearLayout)findViewById(R.id.linear_empty);
    }
    
    public final void initData()
    {
        Intent intent = getIntent();
        if(intent != null)
        {
            // getStringExtra returns null for a missing extra, and setText(null) leaves the edit
            // empty.
            startDateEdit.setText(intent.getStringExtra("parm_sDate"));
            endDateEdit.setText(intent.getStringExtra("parm_eDate"));
        }
        // No click is handled before init returns, so the popups always find the calendar already
        // created.
        calendar = Calendar.getInstance();
    }
    
    public final void bindListeners()
    {
        topView.setOnClickListener(clickListener);
        changeImage.setOnClickListener(clickListener);
        startDateEdit.setOnClickListener(clickListener);
        endDateEdit.setOnClickListener(clickListener);
        searchView.setOnClickListener(clickListener);
        emptyLayout.setOnClickListener(clickListener);
    }
    
}
