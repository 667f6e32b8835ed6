/*
 * Lets the user choose a default start page and a daily begin/end time, kept in the private
 * "DefaultScreen" shared preferences. init loads the stored values into fields first; initViews
 * then builds the screen from those fields. It wires the radio group to rewrite
 * pageSwitch/pageTabIndex, and the two time rows to one shared TimeWheelDialog. Edits only change
 * fields in memory; nothing is written until the header's save child calls saveSettings, and the
 * back child finishes without saving.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.bond.history.TimeWheelDialog;
import app.util.FeatureSwitches;

public class SettingDefaultScreen extends BaseActivity implements DzhHeader.HeaderCallback {
    public TextView beginTimeView;
    public TextView endTimeView;
    public RadioGroup screenGroup = null;
    public RelativeLayout beginTimeLayout;
    public RelativeLayout endTimeLayout;
    public TimeWheelDialog timePicker = null;
    /**
     * Holds one of the page codes used by the radio listener and the restore switch; Self and
     * Market share a code and are told apart only by pageTabIndex.
     */
    public int pageSwitch = 0;//一级页面ID
    public int pageTabIndex = 0;//二级页面tab位置下标
    public int beginHour = 0;
    public int beginMinute = 0;
    public int endHour = 0;
    public int endMinute = 0;
    public SharedPreferences prefs = null;
    public SharedPreferences.Editor prefsEditor = null;
    public DzhHeader header;

    @Override
    public void init(Bundle bundle) {
        setContentView(R.layout.setting_default_page);
        // Must run before initViews, which reads these fields to fill the time texts and pick the
        // checked radio button.
        loadSettings();
        initViews();
    }

    public final void loadSettings() {
        prefs = getSharedPreferences("DefaultScreen", Context.MODE_PRIVATE);
        pageSwitch = prefs.getInt("Page_Switch_Tag", 0);
        pageTabIndex = prefs.getInt("Page_Tab_Index_Tag", 0);
        // With nothing stored yet, the window defaults to 9:00 through 16:00 and the page code to
        // 0 (Home).
        beginHour = prefs.getInt("Begin_Hour_Tag", 9);
        beginMinute = prefs.getInt("Begin_Minute_Tag", 0);
        endHour = prefs.getInt("End_Hour_Tag", 16);
        endMinute = prefs.getInt("End_Minute_Tag", 0);
    }

    public final void initViews() {
        header = (DzhHeader) findViewById(R.id.customHeader);
        header.setup(this, this);
        screenGroup = (RadioGroup) findViewById(R.id.rgScreen);
        beginTimeLayout = (RelativeLayout) findViewById(R.id.rl_begintime);
        endTimeLayout = (RelativeLayout) findViewById(R.id.rl_endtime);
        beginTimeView = (TextView) findViewById(R.id.tv_begintime);
        endTimeView = (TextView) findViewById(R.id.tv_endtime);
        timePicker = new TimeWheelDialog(this);
        if (!FeatureSwitches.isSupportMineTab()) {
            findViewById(R.id.rbMine).setVisibility(View.GONE);
        }
        setTimeText(beginTimeView, beginHour, beginMinute);//开始启动时间
        setTimeText(endTimeView, endHour, endMinute);//截至执行时间
        //设置默认页面
        screenGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbHome) {
                    pageSwitch = 0;
                    pageTabIndex = 0;
                } else if (checkedId == R.id.rbSelf) {//自选
                    pageSwitch = 268435456;
                    pageTabIndex = 0;
                } else if (checkedId == R.id.rbMarket) {
                    pageSwitch = 268435456;
                    pageTabIndex = 1;
                } else if (checkedId == R.id.rbInfo) {//资讯
                    pageSwitch = 536870912;
                    pageTabIndex = 0;
                } else if (checkedId == R.id.rbTrade) {//交易
                    pageSwitch = 805306368;
                    pageTabIndex = 0;
                } else if (checkedId == R.id.rbMine) {
                    pageSwitch = 1073741824;
                    pageTabIndex = 0;
                }
            }
        });
        // A stored code matching no case leaves no button checked, while pageSwitch and
        // pageTabIndex keep their stored values and are saved back unchanged.
        switch (pageSwitch) {
            case 0:
                screenGroup.check(R.id.rbHome);
                break;
            case 268435456:
                if (pageTabIndex == 0) {
                    screenGroup.check(R.id.rbSelf);
                } else {
                    screenGroup.check(R.id.rbMarket);
                }
                break;
            case 536870912:
                screenGroup.check(R.id.rbInfo);
                break;
            case 805306368:
                screenGroup.check(R.id.rbTrade);
                break;
            case 1073741824:
                screenGroup.check(R.id.rbMine);
                break;
        }
        //设置启停时间
        beginTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePicker.setTitle("起始时间");
                timePicker.setTime(beginHour, beginMinute);
                // Both rows reuse the same dialog; the listener handed to show decides which pair
                // of fields a pick updates.
                timePicker.show(new TimeWheelDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(int hh, int mm) {
                        // The picked begin time is checked against the current end time. A
                        // rejected pick leaves the fields and the text as they were and only shows
                        // a toast.
                        if (checkTimeRange(hh, mm, endHour, endMinute))//起始时间必须在截至时间之前
                        {
                            beginHour = hh;
                            beginMinute = mm;
                            setTimeText(beginTimeView, beginHour, beginMinute);
                        } else {
                            showToast("起始时间必须在截止时间在之前");
                        }

                    }
                });
            }
        });
        endTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePicker.setTitle("截止时间");
                timePicker.setTime(endHour, endMinute);
                timePicker.show(new TimeWheelDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(int hh, int mm) {
                        // Mirror of the begin-row check: the picked end time is compared with the
                        // current begin time.
                        if (checkTimeRange(beginHour, beginMinute, hh, mm)) {
                            endHour = hh;
                            endMinute = mm;
                            setTimeText(endTimeView, endHour, endMinute);
                        } else {
                            showToast("截止时间必须在起始时间之后");
                        }
                    }
                });
            }
        });
    }

    public final void saveSettings() {
        // Created on the first save and reused on later saves.
        if (prefsEditor == null) {
            prefsEditor = prefs.edit();
        }
        prefsEditor.putInt("Page_Switch_Tag", pageSwitch);
        prefsEditor.putInt("Page_Tab_Index_Tag", pageTabIndex);
        prefsEditor.putInt("Begin_Hour_Tag", beginHour);
        prefsEditor.putInt("Begin_Minute_Tag", beginMinute);
        prefsEditor.putInt("End_Hour_Tag", endHour);
        prefsEditor.putInt("End_Minute_Tag", endMinute);
        // commit writes synchronously, so the values are stored before the success toast appears.
        prefsEditor.commit();
        showToast("保存成功");
    }

    public final void setTimeText(TextView timeView, int hour, int minute) {
        String timeStr;
        // Only minutes are zero-padded: (9, 5) gives "9:05", (9, 30) gives "9:30", and hours stay
        // unpadded, e.g. (16, 0) gives "16:00".
        if (minute < 10) {
            timeStr = hour + ":" + "0" + minute;
        } else {
            timeStr = hour + ":" + minute;
        }
        timeView.setText(timeStr);
    }

    public final boolean checkTimeRange(int bhour, int bminute, int ehour, int eminute) {
        // Compares both times as minutes since midnight, e.g. 9:00 vs 16:00 gives 540 < 960, true.
        // The test is strict, so equal begin and end times are rejected.
        return bhour * 60 + bminute < ehour * 60 + eminute;
    }//起始时间必须在截至时间之前

    @Override
    public void getTitle(DzhHeader header) {

    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.callback = new DzhHeader.OnChildClickListener() {

            @Override
            public boolean OnChildClick(View v) {
                // Tag 0 closes the screen and tag 3 saves; any other tag does nothing but is still
                // reported as handled by returning true.
                int flag = (Integer) v.getTag();
                switch (flag) {
                    case 0:
                        finish();
                        break;
                    case 3:
                        saveSettings();
                        break;
                }
                return true;
            }
        };
        config.style = 16680;
        config.title = getString(R.string.SystemSettingMenu_DefaultScreen);
        // The right-hand header text reads "Save".
        config.rightText = "保存";
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        // Relies on init having run, since header is only assigned in initViews.
        header.changeLookFace();
    }

    public final void showToast(String msg) {
        // Shown centered with the long duration, for both the range errors and the save
        // confirmation.
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
