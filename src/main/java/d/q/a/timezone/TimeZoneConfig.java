/*
 * Holds opening and closing times as a date string followed by a four-digit HHmm. setOpenHhMm and
 * setCloseHhMm must run before setOpenTime and setCloseTime, because those append whatever HHmm is
 * stored at call time, "0000" by default.
 */
package d.q.a.timezone;

import android.text.TextUtils;

public class TimeZoneConfig {
    public String openTime = "19700101";
    public String closeTime = "19700101";
    public String openHhMm = "0000";
    public String closeHhMm = "0000";

    public String getCloseTime() {
        return this.closeTime;
    }

    public String getOpenTime() {
        return this.openTime;
    }

    public void setCloseHhMm(String hhmm) {
        // Passing hhmm as both arguments makes the padded input the result, so "930" becomes
        // "0930".
        this.closeHhMm = formatTime(hhmm, hhmm);
    }

    // Left-pads the value with zeros up to four characters; an empty value gives "0000".
    public final String formatTime(String value, String p) {
        if (TextUtils.isEmpty(value)) {
            p = "0000";
        } else if (value.length() < 4) {
            int l = 4 - value.length();
            for (int i = 0; i < l; i++) {
                // Values of four or more characters come back unchanged.
                p = "0" + p;
            }
        }
        return p;
    }

    public void setCloseTime(String date) {
        this.closeTime = date + this.closeHhMm;
    }

    public void setOpenHhMm(String hhmm) {
        this.openHhMm = formatTime(hhmm, hhmm);
    }

    public void setOpenTime(String date) {
        this.openTime = date + this.openHhMm;
    }

    @Override
    public String toString() {
        return "TimeZone{openTime='" + this.openTime + '\'' + ", closeTime='" + this.closeTime + '\'' + ", openHhMm='" + this.openHhMm + '\'' + ", closeHhMm='" + this.closeHhMm + '\'' + '}';
    }
}
