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

    public void setCloseHhMm(String str) {
        this.closeHhMm = formatTime(str, str);
    }

    // Left-pads the value with zeros up to four characters; an empty value gives "0000".
    public final String formatTime(String str, String p) {
        if (TextUtils.isEmpty(str)) {
            p = "0000";
        } else if (str.length() < 4) {
            int l = 4 - str.length();
            for (int i = 0; i < l; i++) {
                p = "0" + p;
            }
        }
        return p;
    }

    public void setCloseTime(String str) {
        this.closeTime = str + this.closeHhMm;
    }

    public void setOpenHhMm(String str) {
        this.openHhMm = formatTime(str, str);
    }

    public void setOpenTime(String str) {
        this.openTime = str + this.openHhMm;
    }

    @Override
    public String toString() {
        return "TimeZone{openTime='" + this.openTime + '\'' + ", closeTime='" + this.closeTime + '\'' + ", openHhMm='" + this.openHhMm + '\'' + ", closeHhMm='" + this.closeHhMm + '\'' + '}';
    }
}
