/*
 * Charts intraday plate data and abnormal-change events for one trading day, acting as the
 * PlateView callback target of a PlateDataModel. requestLatestData starts the model's auto
 * request, works out the most recent trading day from the app clock and the trade calendar, and
 * passes that date to requestByDate. requestByDate clears old data and asks for minute data. The
 * model calls back on data changes, and each callback redraws the chart or gives it new minute
 * data. Taps on the chart arrive through selectChangeTime. Requests stop through stopRequest,
 * which also runs when the view is detached.
 */
package com.torvetor.market.wight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.AbnormalChangeVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.torvetor.market.model.PlateDataModel;
import com.torvetor.market.model.PlateMinData;
import com.torvetor.market.model.TradeCalendar;

import app.core.ThemeManager;
import app.core2.AppContext;
import app.main.core.ui.config.AppConfig;
import app.util.StockNavigator;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AbnormalLayout extends LinearLayout implements View.OnClickListener, PlateDataModel.PlateView {
    public Context context;
    public PlateDataModel plateDataModel;//盘口异动数据
    public SimplifyAbnormalChangeChartView chartView;
    /**
     * Colors returned by getColor. These defaults hold until applyLookFace sets the themed values.
     */
    public int flatColor = 0xffe5e5e5;
    public int riseColor = 0xffef3939;
    public int fallColor = 0xffef3939;
    /**
     * Overwritten with a fresh Calendar on every requestByDate.
     */
    public Calendar currentCalendar;//当前请求的时间
    public String selectedChangeTime;//当前异动窗口选中的时间节点
    public LookFace lookFace;
    private Context getCurrentActivityContext() {
        if (AppContext.getInstance().getCurrentActivity() != null) {
            return AppContext.getInstance().getCurrentActivity();
        } else {
            return this.getRootView().getContext();
        }
    }

    public AbnormalLayout(Context context) {
        this(context, null,0);
    }

    public AbnormalLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AbnormalLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The model must exist before clearPlateData runs in the constructor. It receives this
        // view as its PlateView.
        plateDataModel = new PlateDataModel(this,"HSJ");
        initChart(context);
        // Starts with empty minute and abnormal-change data, so the chart first draws blank.
        clearPlateData(true);
    }

    public void applyLookFace(LookFace lookFace) {
        this.lookFace=lookFace;
        chartView.applyTheme(lookFace);
        // Only BLACK gets the dark palette; any other value, null included, gets the light one.
        if (lookFace==LookFace.BLACK){
            flatColor= 0xffE5E5E5;
            riseColor = 0xffEF3939;
            fallColor= 0xff0BAF80;
       }else {
            flatColor = 0xff222222;
            riseColor = 0xffEF3939;
            fallColor = 0xff1EAC4E;
        }
    }

    public List<AbnormalChangeVo.dataItem> getAbnormalChanges(String selectedTime) {
        return plateDataModel.getAbnormalChangeByTime(selectedTime);
    }

    /**
     * Must run before clearPlateData, which invalidates chartView.
     */
    public final void initChart(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.abnormal_layout, this);
        chartView = (SimplifyAbnormalChangeChartView) view.findViewById(R.id.chart_view);
        chartView.setHolder(this);
    }

    /**
     * Minute data is always cleared. Abnormal-change data is cleared only when the flag is true,
     * so a request with isReal false keeps earlier events.
     */
    public void clearPlateData(boolean cleanAbnomarlData) {
        plateDataModel.cleanMinData();
        chartView.postInvalidate();
        if (cleanAbnomarlData) {
            plateDataModel.clearPlateAbnormalChangeData();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * A null time is ignored. The chart is redrawn only when the selection actually changes.
     */
    public void selectChangeTime(String time, boolean isDoubleClick) {
        if (time != null) {
            if (!time.equals(selectedChangeTime)) {
                selectedChangeTime = time;
                chartView.postInvalidate();
            }
            if (isDoubleClick) {
                // On a double click, a selection containing '+' opens the stock named by the
                // second piece of the split. For example, "a+b" opens b. Without '+' nothing
                // opens.
                if (selectedChangeTime.contains("+")) {
                    String[] ps = selectedChangeTime.split("\\+");
                    String stockCode = ps[1];
                    StockNavigator.openStock(context, stockCode);
                }
            }
        }
    }

    public void requestLatestData() {
        plateDataModel.startAutoRequest();
        Calendar calendar = Calendar.getInstance();
        //将时间调到最近的一个交易日
            long timeMills = AppConfig.getInstance().getCurrentTimeMillis();
            calendar.setTimeInMillis(timeMills);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Calendar's DAY_OF_WEEK 7 is Saturday and 1 is Sunday, so a weekend moves back to the
            // Friday before. Calendar is lenient by default, so a day of 0 or less rolls into the
            // previous month.
            if (calendar.get(Calendar.DAY_OF_WEEK) == 7) {
                calendar.set(Calendar.DAY_OF_MONTH, day - 1);
            } else if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
                calendar.set(Calendar.DAY_OF_MONTH, day - 2);
            }
            TradeCalendar mTradeCalendar = ThemeManager.getInstance().getTradeCalendar();
            // Without a trade calendar, the weekday-adjusted date is used as it is. Otherwise the
            // date steps back one day at a time, at most 30 times, until it is a trade date. If
            // none is found, the date 30 days back is used.
            if (mTradeCalendar != null) {
                SimpleDateFormat daySdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
                int count = 30;
                while (count > 0) {
                    String time = daySdf.format(calendar.getTime());
                    if (mTradeCalendar.isTradeDate(time)) {
                        break;
                    } else {
                        count--;
                        calendar.add(Calendar.DAY_OF_MONTH, -1);
                    }
                }
            }
        if (currentCalendar != null) {
            SimpleDateFormat daySdf = new SimpleDateFormat("yyyyMMdd");
            String time = daySdf.format(currentCalendar.getTime());
            String timeRequest = daySdf.format(calendar.getTime());
        }
        currentCalendar = calendar;
        // true makes requestByDate clear the abnormal-change data as well.
        requestByDate(calendar.getTime(), true);
    }

    public void stopRequest() {
        plateDataModel.stopAutoRequest();
    }

    @Override
    public int getColor(int right, int left) {
        // right above left gives riseColor, below gives fallColor and equal gives flatColor. For
        // example, getColor(10, 8) returns riseColor.
        if (right > left) {
            return riseColor;
        } else if (right < left) {
            return fallColor;
        } else {
            return flatColor;
        }
    }

    public String getSelectedChangeTime() {
        return selectedChangeTime;
    }

    public final void requestByDate(Date date, boolean isReal) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // currentCalendar is replaced by a new Calendar set to the given date.
        currentCalendar = calendar;
        plateDataModel.setRequestDate(date);
        clearPlateData(isReal);
        plateDataModel.requestMinData();
    }

    @Override
    public void onCleanMinData() {
        chartView.postInvalidate();
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops the model's periodic request before the view leaves the window.
        stopRequest();
        super.onDetachedFromWindow();
    }

    @Override
    public void onMinDataChange(PlateMinData minData) {
        // Minute data goes straight to the chart; other model callbacks only trigger a redraw.
        chartView.setData(minData);

    }

    @Override
    public void onPlateDataChange() {
        chartView.postInvalidate();
    }

    @Override
    public void resetViews() {
        clearPlateData(true);
    }

    /**
     * ThemeManager is notified on every call with VISIBLE, including repeat calls such as each
     * showKind.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility== VISIBLE){
            ThemeManager.getInstance().onAbnormalLayoutVisible();
        }
    }

}
