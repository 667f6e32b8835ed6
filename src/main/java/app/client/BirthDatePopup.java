/*
 * Shows a bottom popup with year, month and day wheels and reports the chosen date as
 * hyphen-joined text. The constructor inflates the layout, configures the window, fills the lists
 * with full option sets and wires the wheels. setDateRange and setBirthDate may then narrow the
 * lists and choose a target date, and show positions the wheels from these. Each wheel's listener
 * writes the shared selected strings and indices, and the year and month listeners rebuild the
 * lists below them so the day count fits the month. OK dismisses the window and hands the date to
 * the DateCallback 500 ms later.
 */
package app.client;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.pickerview.LoopView;

import app.margin.ui.picker.WheelChangeListener;
import app.util.CommonUtils;

import java.util.Calendar;
import java.util.List;

/**自定义日期选择器*/
public class BirthDatePopup {
    /**
     * Cast to Activity by setWindowAlpha, so dimming needs an Activity context.
     */
    public Context context;
    public PopupWindow popupWindow;
    public View contentView;
    public LoopView yearView;
    public LoopView monthView;
    public LoopView dayView;
    public Button tipsButton;

    /**
     * Option lists behind the three wheels; the listeners and syncColumn remove the 年, 月 or 日
     * suffix before comparing or parsing an item.
     */
    public List<String> yearList;
    public List<String> monthList;
    public List<String> dayList;
    /**
     * Chosen parts as strings, written by the wheel listeners and syncColumn and joined by the OK
     * button; month checks compare against plain numbers such as "2" or "11".
     */
    public String selectedYear;
    public String selectedMonth;
    public String selectedDay;
    public boolean dimmed = false;
    public boolean restoreEnabled;
    public int yearIndex;
    public int monthIndex;
    public int dayIndex;
    /**
     * Today's month (zero-based, as Calendar.MONTH gives it) and day of month, captured in
     * initViews and used by show directly as wheel indices.
     */
    public int currentMonth;
    public int currentDay;
    public boolean hasInitialDate = false;
    /**
     * Set by setBirthDate; the next year report consumes it to move the month wheel to the birth
     * month instead of the first item.
     */
    public boolean pendingScroll = false;
    public boolean hasDateRange = false;
    /**
     * birthDate is the target syncColumn moves wheels to; startDate and endDate bound the offered
     * options, and with both null the full lists are used.
     */
    public Calendar birthDate = null;
    public Calendar startDate = null;
    public Calendar endDate = null;
    public DateCallback listener;

    /**
     * loadData must fill the lists before initViews hands them to the wheels. Width -1 and height
     * -2 are MATCH_PARENT and WRAP_CONTENT, and true makes the window focusable.
     */
    public BirthDatePopup(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.contentView = inflater.inflate(R.layout.picker_birth, null);
        popupWindow = new PopupWindow(this.contentView, -1, -2, true);
        this.initPopup();
        this.loadData();
        this.initViews();
    }

    public final void initPopup() {
        // Soft input mode 16 is SOFT_INPUT_ADJUST_RESIZE; the non-null background drawable lets
        // outside touches dismiss the window.
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(16);
    }

    public final void initViews() {
        Button btnCancel = this.contentView.findViewById(R.id.btnCancel);
        Button btnOK = this.contentView.findViewById(R.id.btnOK);
        this.tipsButton = this.contentView.findViewById(R.id.btn_tips);
        this.yearView = this.contentView.findViewById(R.id.loopView1);
        this.monthView = this.contentView.findViewById(R.id.loopView2);
        this.dayView = this.contentView.findViewById(R.id.loopView3);

        Calendar calendar = Calendar.getInstance();
        currentMonth = calendar.get(Calendar.MONTH);
        currentDay = calendar.get(Calendar.DATE);

        this.yearView.setList(this.yearList);
        this.yearView.setNotLoop();

        // Default indices for restorePosition: the month index equals Calendar.MONTH, and the day
        // index is one less than the day of month (day 15 gives index 14).
        this.monthIndex = currentMonth;
        this.dayIndex = currentDay - 1;

        this.monthView.setList(this.monthList);
        this.monthView.setNotLoop();

        this.dayView.setList(this.dayList);
        this.dayView.setNotLoop();

        this.yearView.setListener(new WheelChangeListener() {

            @Override
            public void onChanged(int index) {
                // On the first report selectedYear is empty, so the current year is taken instead
                // of the item; later reports strip 年, e.g. "1990年" gives "1990".
                yearIndex = index;
                String year = yearList.get(index);
                if (TextUtils.isEmpty(selectedYear)) {
                    selectedYear = "" + calendar.get(Calendar.YEAR);
                } else {
                    selectedYear = year.replace("年", "");
                }

                // With no range the full month and 31-day lists are restored; with a range, months
                // and days are recomputed for the chosen year (and today's month if none is chosen
                // yet), with 31 as the day count until the checks below shorten it.
                if (startDate == null && endDate == null) {
                    monthList = DatePickerOptions.getMonths();
                    dayList = DatePickerOptions.getDays31();
                    monthView.setList(monthList);
                    dayView.setList(dayList);
                } else {
                    monthList = DatePickerOptions.getMonthRange(CommonUtils.parseIntOrZero(selectedYear), birthDate, startDate, endDate);
                    if (TextUtils.isEmpty(selectedMonth)) {
                        selectedMonth = "" + (calendar.get(Calendar.MONTH) + 1);
                    }
                    dayList = DatePickerOptions.getDayRange(CommonUtils.parseIntOrZero(selectedYear), 
                            CommonUtils.parseIntOrZero(selectedMonth), 
                            31, birthDate, startDate, endDate);
                    monthView.setList(monthList);
                    dayView.setList(dayList);
                }

                // When February or a 30-day month is selected, the day list is rebuilt only if its
                // size differs from the month's count (29 or 28 in February, else 30), so a
                // matching list is left in place.
                if (TextUtils.isEmpty(selectedMonth) || !selectedMonth.equals("2")) {
                    // no February adjustment needed
                } else if (DatePickerOptions.isLeapYear(selectedYear) 
                        && dayList.size() != 29) {
                    if (startDate == null && endDate == null) {
                        dayList = DatePickerOptions.getDays29();
                    } else {
                        dayList = DatePickerOptions.getDayRange(CommonUtils.parseIntOrZero(selectedYear), 
                                CommonUtils.parseIntOrZero(selectedMonth), 
                                29, birthDate, startDate, endDate);
                    }
                    dayView.setList(dayList);
                } else if (!DatePickerOptions.isLeapYear(selectedYear) 
                        && dayList.size() != 28) {
                    if (startDate == null && endDate == null) {
                        dayList = DatePickerOptions.getDays28();
                    } else {
                        dayList = DatePickerOptions.getDayRange(CommonUtils.parseIntOrZero(selectedYear), 
                                CommonUtils.parseIntOrZero(selectedMonth), 
                                28, birthDate, startDate, endDate);
                    }
                    dayView.setList(dayList);
                }
                if (!TextUtils.isEmpty(selectedMonth)
                        && (selectedMonth.equals("4") 
                        || selectedMonth.equals("6") 
                        || selectedMonth.equals("9") 
                        || selectedMonth.equals("11")) 
                        && dayList.size() != 30) {
                    if (startDate == null && endDate == null) {
                        dayList = DatePickerOptions.getDays30();
                    } else {
                        dayList = DatePickerOptions.getDayRange(CommonUtils.parseIntOrZero(selectedYear), 
                                CommonUtils.parseIntOrZero(selectedMonth), 
                                30, birthDate, startDate, endDate);
                    }
                    dayView.setList(dayList);
                }

                // A pending birth date moves the month wheel to the birth month once; otherwise a
                // bounded picker resets the month wheel to its first item.
                if (pendingScroll) {
                    pendingScroll = false;
                    syncColumn(Calendar.MONTH, 0, monthView);
                } else if (startDate != null || endDate != null) {
                    monthView.setCurrentItem(0);
                }
            }
        });
        this.monthView.setListener(new WheelChangeListener() {

            @Override
            public void onChanged(int index) {
                // The first report falls back to today's month; later reports strip 月, e.g. "2月"
                // gives "2". The branches then match the day list to the month: 29 or 28 for
                // February by leap year, 31 for long months, 30 for the rest, rebuilding only when
                // the size differs. February is left unchanged while selectedYear is empty.
                monthIndex = index;
                String month = monthList.get(index);
                if (TextUtils.isEmpty(selectedMonth)) {
                    selectedMonth = "" + (calendar.get(Calendar.MONTH) + 1);
                } else {
                    selectedMonth = month.replace("月", "");
                }

                if (selectedMonth.equals("2")) {
                    if (!TextUtils.isEmpty(selectedYear) 
                            && DatePickerOptions.isLeapYear(selectedYear) 
                            && dayList.size() != 29) {
                        if (startDate == null && endDate == null) {
                            dayList = DatePickerOptions.getDays29();
                        } else {
                            dayList = DatePickerOptions.getDayRange(CommonUtils.parseIntOrZero(selectedYear), 
                                    CommonUtils.parseIntOrZero(selectedMonth), 
                                    29, birthDate, startDate, endDate);
                        }
                        dayView.setList(dayList);
                    } else if (!TextUtils.isEmpty(selectedYear) 
                            && !DatePickerOptions.isLeapYear(selectedYear) 
                            && dayList.size() != 28) {
                        if (startDate == null && endDate == null) {
                            dayList = DatePickerOptions.getDays28();
                        } else {
                            dayList = DatePickerOptions.getDayRange(CommonUtils.parseIntOrZero(selectedYear), 
                                    CommonUtils.parseIntOrZero(selectedMonth), 
                                    28, birthDate, startDate, endDate);
                        }
                        dayView.setList(dayList);
                    }
                } else if (selectedMonth.equals("1") 
                        || selectedMonth.equals("3") 
                        || selectedMonth.equals("5") 
                        || selectedMonth.equals("7") 
                        || selectedMonth.equals("8") 
                        || selectedMonth.equals("10") 
                        || selectedMonth.equals("12")) {
                    if (dayList.size() != 31) {
                        if (startDate == null && endDate == null) {
                            dayList = DatePickerOptions.getDays31();
                        } else {
                            dayList = DatePickerOptions.getDayRange(CommonUtils.parseIntOrZero(selectedYear), 
                                    CommonUtils.parseIntOrZero(selectedMonth), 
                                    31, birthDate, startDate, endDate);
                        }
                        dayView.setList(dayList);
                    }
                } else if ((selectedMonth.equals("4") 
                        || selectedMonth.equals("6") 
                        || selectedMonth.equals("9") 
                        || selectedMonth.equals("11")) 
                        && dayList.size() != 30) {
                    if (startDate == null && endDate == null) {
                        dayList = DatePickerOptions.getDays30();
                    } else {
                        dayList = DatePickerOptions.getDayRange(CommonUtils.parseIntOrZero(selectedYear), 
                                CommonUtils.parseIntOrZero(selectedMonth), 
                                30, birthDate, startDate, endDate);
                    }
                    dayView.setList(dayList);
                }

                // The day wheel goes to the birth date's day when one is set, or index 0
                // otherwise; a bounded picker is then forced to its first day, overriding that
                // position.
                syncColumn(Calendar.DATE, 0, dayView);
                if (startDate != null || endDate != null) {
                    dayView.setCurrentItem(0);
                }
            }
        });
        this.dayView.setListener(new WheelChangeListener() {

            @Override
            public void onChanged(int index) {
                // Indices past the current list end, e.g. 30 while February's 28 items are shown,
                // are ignored rather than read.
                if (index >= dayList.size()) {
                    return;
                }
                dayIndex = index;
                String day = dayList.get(index);
                // With a start date the item is always used; otherwise the first report, with
                // selectedDay still empty, takes today's day.
                if (startDate != null) {
                    selectedDay = day.replace("日", "");
                } else if (TextUtils.isEmpty(selectedDay)) {
                    selectedDay = "" + calendar.get(Calendar.DATE);
                } else {
                    selectedDay = day.replace("日", "");
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the two buttons undo dimming here, returning the activity to full opacity
                // when either closes the popup.
                if (dimmed) {
                    setWindowAlpha(1.0f);
                }
                popupWindow.dismiss();
            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dimmed) {
                    setWindowAlpha(1.0f);
                }
                popupWindow.dismiss();
                // The callback runs 500 ms after dismissal. selectedDay may hold a raw item set by
                // syncColumn, so 日 is stripped again; e.g. "1990", "3" and "15日" give "1990-3-15".
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDateSelected(selectedYear + "-" + selectedMonth + "-" + selectedDay.replace("日", ""));
                    }
                }, 500L);
            }
        });
    }

    /**
     * Moves one wheel to birthDate's value for the field and records the chosen item. Each list
     * item, minus its suffix, is compared with the birth value plus base; base is 1 for months
     * because Calendar.MONTH counts from 0, so March (2) matches "3月". With no birthDate or no
     * match, the passed index is used and must lie within the list. The selected string takes the
     * raw list item, unstripped.
     */
    public final void syncColumn(int field, int index, LoopView view) {
        if (birthDate != null && view != null) {
            int value = birthDate.get(field);
            List<String> list = yearList;
            String suffix = "年";
            int base = 0;
            if (field == Calendar.MONTH) {
                list = monthList;
                suffix = "月";
                base = 1;
            } else if (field == Calendar.DATE) {
                list = dayList;
                suffix = "日";
            }
            for (int i = 0; i < list.size(); i++) {
                String item = list.get(i).replace(suffix, "");
                if (CommonUtils.parseIntOrZero(item) == value + base) {
                    index = i;
                    break;
                }
            }
        }
        if (field == Calendar.YEAR) {
            selectedYear = yearList.get(index);
        } else if (field == Calendar.MONTH) {
            selectedMonth = monthList.get(index);
        } else if (field == Calendar.DATE) {
            selectedDay = dayList.get(index);
        }
        if (view != null) {
            view.setCurrentItem(index);
        }
    }

    /**
     * Only records the date; show later calls syncColumn for the year, and the next year report,
     * seeing pendingScroll, syncs the month.
     */
    public void setBirthDate(Calendar calendar) {
        this.birthDate = calendar;
        this.hasInitialDate = true;
        this.pendingScroll = true;
        this.hasDateRange = true;
    }

    public void setRestoreEnabled(boolean restore) {
        this.restoreEnabled = restore;
    }

    public void restorePosition() {
        // Has no effect unless setRestoreEnabled(true) was called.
        if (this.restoreEnabled) {
            // The year and month wheels' reports move the month and day wheels to their first
            // items, so the month and day are read first.
            int month = this.monthIndex;
            int day = this.dayIndex;
            this.yearView.setCurrentItem(this.yearIndex);
            this.monthView.setCurrentItem(month);
            this.dayView.setCurrentItem(day);
        }
    }

    /**
     * Replaces all three lists with bounded options, computing months and days for today's year
     * and month with 31 as the day count. birthDate is passed along, so it only counts if
     * setBirthDate came first. The views found here are the same ones held in the fields.
     */
    public void setDateRange(Calendar start, Calendar end) {
        this.startDate = start;
        this.endDate = end;
        Calendar calendar = Calendar.getInstance();
        this.yearList = DatePickerOptions.getYearRange(start, end);
        this.monthList = DatePickerOptions.getMonthRange(calendar.get(Calendar.YEAR), birthDate, start, end);
        this.dayList = DatePickerOptions.getDayRange(calendar.get(Calendar.YEAR), 
                calendar.get(Calendar.MONTH) + 1, 
                31, birthDate, start, end);
        LoopView yearLoop = this.contentView.findViewById(R.id.loopView1);
        LoopView monthLoop = this.contentView.findViewById(R.id.loopView2);
        LoopView dayLoop = this.contentView.findViewById(R.id.loopView3);
        yearLoop.setList(this.yearList);
        monthLoop.setList(this.monthList);
        dayLoop.setList(this.dayList);
    }

    public final void loadData() {
        this.yearList = DatePickerOptions.getYearOptions();
        this.monthList = DatePickerOptions.getMonths();
        this.dayList = DatePickerOptions.getDays31();
    }

    /**
     * Null or empty text leaves the tips button as the layout defines it.
     */
    public void setTipsText(String text) {
        if (!TextUtils.isEmpty(text)) {
            this.tipsButton.setText(text);
            this.tipsButton.setVisibility(View.VISIBLE);
        }
    }

    public void setListener(DateCallback listener) {
        this.listener = listener;
    }

    /**
     * Flag 2 is FLAG_DIM_BEHIND; setAttributes applies the new alpha to the whole activity window.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = ((Activity)this.context).getWindow().getAttributes();
        params.alpha = alpha;
        ((Activity)this.context).getWindow().addFlags(2);
        ((Activity)this.context).getWindow().setAttributes(params);
    }

    /**
     * Dims to 0.5 at once when enabled; passing false clears the flag but does not restore the
     * alpha.
     */
    public void setDimmed(boolean enabled) {
        this.dimmed = enabled;
        if (this.dimmed) {
            this.setWindowAlpha(0.5f);
        }
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.popupWindow.setOnDismissListener(listener);
    }

    /**
     * Positions the wheels just before showing. Without a range, a birth date moves the year wheel
     * to the birth year with index 49 as fallback; with no birth date, unless restore is on, the
     * wheels go to index 49 and today's month and day. With a range, the year wheel syncs to the
     * birth year or its first item. Gravity 80 is Gravity.BOTTOM.
     */
    public void show(View anchor) {
        if (startDate == null && endDate == null) {
            if (birthDate != null) {
                syncColumn(Calendar.YEAR, 49, yearView);
            } else if (!this.restoreEnabled) {
                this.yearView.setCurrentItem(49);
                this.monthView.setCurrentItem(currentMonth);
                this.dayView.setCurrentItem(currentDay - 1);
            }
        } else {
            syncColumn(Calendar.YEAR, 0, yearView);
        }
        this.popupWindow.showAtLocation(anchor, 80, 0, 0);
    }

    /**
     * Receives year, month and day joined by hyphens, e.g. "1990-3-15".
     */
    public static interface DateCallback {
        void onDateSelected(String dateString);
    }
}
