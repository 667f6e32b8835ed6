/*
 * Builds a record of one ad event holding the ad code, count id, action flag, type, name, image
 * path and a packed local timestamp. Numeric fields are parsed from string ids, and any id that
 * fails to parse keeps its default of 0.
 */
package app.ui.dialog.ad;

import com.android.dazhihui.ui.model.stock.AdvertVo;

import java.util.Date;

/**
 * 广告点击事件
 */

public class AdAction {
    public int countId;
    /** 广告点击时间 */
    public long time;
    public int code;
    /** 动作 */
    public byte action = 0;
    /** 广告类型 */
    public byte type = 0;
    public String name;
    /** 图片路径 */
    public String url;

    /**
     * A null adData leaves code at 0, and a null adItem leaves url, name and countId unset.
     */
    public AdAction(AdvertVo.AdvertData adData, AdvertVo.AdvItem adItem) {
        if (adData != null) {
            try{
                code = Integer.parseInt(adData.pcode);
            }catch (Exception e){}
        }
        this.time = AdAction.currentTimestamp();
        if (adItem != null) {
            String[] urls = adItem.getMatchImg();
            if (urls != null) {
                url = urls[0]; //目前只支持一张图片
            }
            name = adItem.text;
            try{
                countId = Integer.parseInt(adItem.countid);
            }catch (Exception e){}
        }
        toString();
    }

    public AdAction(int code, String countId, byte flag) {
        this.code = code;
        try{
            this.countId = Integer.parseInt(countId);
        }catch (NumberFormatException e){}
        this.action = flag;
        this.time = AdAction.currentTimestamp();
        toString();
    }

    public AdAction(String code, String countId, byte flag) {
        try{
            this.code = Integer.parseInt(code);
        }catch (NumberFormatException e){}
        try{
            this.countId = Integer.parseInt(countId);
        }catch (NumberFormatException e){}
        this.action = flag;
        this.time = AdAction.currentTimestamp();
        toString();
    }

    /**
     * Packs the local time into a decimal long whose digits read as two-digit year, month, day,
     * hour, minute and second; for example, 9:05:07 contributes 90507. getYear counts from 1900,
     * so subtracting 100 gives the two-digit year, and the long cast keeps the year term from
     * overflowing int.
     */
    public static long currentTimestamp() {
        Date date = new Date();
        long result = date.getSeconds() + date.getMinutes() * 100
                + date.getHours() * 10000 + date.getDate() * 10000 * 100
                + (date.getMonth() + 1) * 10000 * 10000
                + (long) (date.getYear() - 100) * 10000 * 10000 * 100;
        return result;
    }

    @Override
    public String toString() {
        return "AdAction{"+
                "time=" + time +
                ", code=" + code +
                ", countId=" + countId +
                ", action=" + action +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
