/*
 * Builds a scrolling tip view warning that cancel orders placed during the midday break are held
 * until trading resumes. A view is returned only when MenuFlags.tradeState is 1, functionId is one
 * of the six listed values and the time is strictly between 11:30 and 13:00. In any other case, or
 * if anything throws, the result is null. Tapping the tip opens a dialog with the full
 * explanation.
 */
package app.client;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.MarqueenText;

import app.margin.ui.BaseDialog;
import app.trade.delegate.main.MenuFlags;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 用于非交易时段的撤单委托请求提示
 */
public class NonTradingTip {

    public static View createNonTradingTip(Context context, int functionId) {
        LinearLayout linearLayout = null;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
            // Formatting and then parsing with "HH:mm" drops the date and the seconds, so now
            // shares the base day of the two bounds and only clock time is compared; 11:30:45
            // becomes 11:30.
            Date now = simpleDateFormat.parse(simpleDateFormat.format(new Date()));

            Date noonBegin = simpleDateFormat.parse("11:30");
            Date noonEnd = simpleDateFormat.parse("13:00");

            // Checked before inflating, so no view is built outside this trade state.
            if (MenuFlags.tradeState != 1) {
                return null;
            }

            if ((functionId == 11132
                    || functionId == 12600
                    || functionId == 12656
                    || functionId == 4097
                    || functionId == 12140
                    || functionId == 12180)
                    && isBetween(now, noonBegin, noonEnd)) {
                linearLayout = (LinearLayout) LayoutInflater.from(context)
                        .inflate(R.layout.layout_non_tading_period, null);
                SpannableStringBuilder builder = new SpannableStringBuilder("温馨提示：当前为非交易时段，申报的撤单委托将统一于交易时间发送交易所，可能存在委托撤销不成功的情形，点击查看说明");
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLUE);
                // Indices 50 to 56 cover the last six characters, "点击查看说明", which colours the tap
                // hint blue.
                builder.setSpan(colorSpan, 50, 56, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                ((MarqueenText) linearLayout.findViewById(R.id.tip_tv)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        BaseDialog baseDialog = new BaseDialog();
                        baseDialog.setTitle("关于非交易时间的撤单委托");
                        baseDialog.setContentText("尊敬的投资者：\n为方便投资者操作，我司交易终端在每个交易日9：25至9：30、11:30至13:00之间的非交易时间，可接收投资者竞价交易指令及撤单指令的申报，但需要强调的是，此期间所有申报均将暂存于我司系统，并于接下来的交易时间按委托时间的先后顺序统一报送交易所主机处理。因此，投资者在前述非交易时间的撤单指令不会实时生效，且可能存在报送交易所交易主机时已无法成功撤单的情形，请您知悉该风险并做好相关安排。");
                        baseDialog.setConfirmButton("确定", null);
                        baseDialog.setCancelable(false);
                        // The cast runs when the tip is tapped, outside the try, so context must
                        // be an Activity.
                        baseDialog.showInActivity((Activity)context);;

                    }
                });

                ((MarqueenText) linearLayout.findViewById(R.id.tip_tv)).setText(builder);

            }


        } catch (Throwable t) {
        }

        return linearLayout;
    }

    /**
     * Strict at both ends: with bounds 11:30 and 13:00, a time of 11:30 or 13:00 returns false,
     * while 12:15 returns true.
     */
    public static boolean isBetween(Date currentDate, Date startDate, Date endDate) {

        Calendar time = Calendar.getInstance();
        time.setTime(currentDate);

        Calendar begin = Calendar.getInstance();
        begin.setTime(startDate);

        Calendar end = Calendar.getInstance();
        end.setTime(endDate);

        Calendar date = time;
        return date.after(begin) && date.before(end);
    }
}
