/*
 * Holds a title and an hour/minute pair and shows them as a 24-hour TimePicker inside an
 * AlertDialog. setTitle and setTime take effect only if called before show(), which reads the
 * fields as it builds the picker. Confirming writes the picked time back into hour and minute
 * before the listener is called, so the next show() opens at the confirmed time.
 */
package app.bond.history;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TimePicker;

/**
 * A dialog with an hour/minute wheel (24-hour). show() opens it at the time last set and reports
 * the chosen time to the listener when confirmed.
 */
public class TimeWheelDialog {

    public interface OnTimeSetListener {
        void onTimeSet(int hour, int minute);
    }

    public final Context context;
    public String title;
    public int hour;
    public int minute;

    public TimeWheelDialog(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTime(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    public void show(final OnTimeSetListener listener) {
        final TimePicker picker = new TimePicker(context);
        picker.setIs24HourView(true);
        picker.setHour(hour);
        picker.setMinute(minute);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(picker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The fields are stored first, so they already hold the new time when the
                        // listener reads or reopens the dialog; Cancel has no handler and leaves
                        // both fields unchanged.
                        hour = picker.getHour();
                        minute = picker.getMinute();
                        if (listener != null) {
                            listener.onTimeSet(hour, minute);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
