/*
 * Holds an advert configuration: a header with an error code, a version and a dsp flag, plus
 * per-position AdvertData entries, each carrying a list of AdvItem. getAdvert looks up an entry by
 * its numeric position code. An AdvItem's two getMatchImg methods choose one of its index-aligned
 * img, imgpx and img_ext entries for the screen width read from ThemeManager. AdvertBitmap bundles
 * a byte array with the entry and item it belongs to.
 */
package com.android.dazhihui.ui.model.stock;

import app.core.ThemeManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 广告页实体
 */
public class AdvertVo {

    /** 广告数据 */
    public ArrayList<AdvertData> data;
    /** 头数据 */
    public AdvHeader header;
    /** json地址 */
    public String jsonUrl;
    /** 更新时间 */
    public String updataTime;

    /**
     * Linear scan that returns the first entry whose pcode parses to the given number, or null
     * when none does; each pcode it reaches must hold a decimal integer, because Integer.parseInt
     * throws NumberFormatException otherwise.
     */
    public AdvertData getAdvert(int pcode) {
        for (AdvertData ad : data) {
            if (Integer.parseInt(ad.pcode) == pcode)
                return ad;
        }
        return null;
    }

    public static class AdvHeader {
        /** 错误码 */
        public String error;
        /** 版本号 */
        public String vs;

        /**
         * Defaults to "0" when not set.
         */
        public String dsp = "0";

        @Override
        public String toString() {
            return "AdvHeader{" + "error='" + error + '\'' + ", vs='" + vs + '\'' + ", dsp='" + dsp + '\'' + '}';
        }
    }

    public static class AdvertData {
        /** 广告版本 */
        public String vs;
        /**
         * Kept as text but compared numerically by getAdvert, so "007" matches 7.
         */
        public String pcode;
        /** 关闭按钮类型 */
        public String closetype = "0";
        /**
         * 显示广告类型
         */
        public String viewtype = "1";
        /** 股票代码 */
        public String[] stocks;
        /** 关联行情 */
        public String[] stocksGoto;
        public int showStockIndex;
        public String playstyle;
        /** 播放间隔 */
        public String intervals;
        /** 广告附加图片 */
        public String preview;
        /** 附加图片点击类型 */
        public String previewtype;
        /** 计数位置 */
        public String countid;
        /**
         * 广告项列表
         */
        public ArrayList<AdvItem> advList;
        public boolean ssp = false;

        public long manageVs;
        /**
         * Defaults to DZH, the only constant of DisplayType.
         */
        public DisplayType displayType = DisplayType.DZH;

        @Override
        public String toString() {
            return "AdvertData{" + "vs='" + vs + '\'' + ", pcode='" + pcode + '\'' + ", closetype='" + closetype + '\'' + ", viewtype='"
                    + viewtype + '\'' + ", stocks=" + Arrays.toString(stocks) + ", stocksGoto=" + Arrays.toString(stocksGoto) + ", showStockIndex=" + showStockIndex + ", playstyle='"
                    + playstyle + '\'' + ", intervals='" + intervals + '\'' + ", preview='" + preview + '\'' + ", previewtype='" + previewtype + '\'' + ", countid='" + countid + '\'' + ", advList="
                    + advList + ", manageVs=" + manageVs + ", displayType=" + displayType + '}';
        }
    }

    public static class AdvItem {
        /** 计数位置 */
        public String countid;
        public String calltype;
        /** 显示的文字 */
        public String text;
        public String apppackage;
        public String callurl;

        /** 文字颜色 */
        public String colour;

        /** 多个图片的url */
        public ArrayList<String> img;
        /**
         * Optional extras aligned by index with img and imgpx; it may be shorter, in which case
         * getMatchImg puts null in the fourth slot.
         */
        public ArrayList<String> img_ext;
        /** 图片尺寸，格式为 宽*高 */
        public ArrayList<String> imgpx;

        /**
         * 获取宽度与屏幕宽度最接近的图片：url、宽、高、扩展信息
         */
        public String[] getMatchImg() {
            // Picks the index whose declared width is closest to the screen; entries without "*"
            // are skipped, and null is returned when no entry has one.
            int screenWidth = ThemeManager.getInstance().getScreenWidth();
            // img must have an entry at every index that imgpx can yield, because the chosen index
            // reads both lists.
            if (imgpx != null && imgpx.size() > 0) {
                int width = 0;
                int[] arr = new int[imgpx.size()];
                // Filling with MAX_VALUE keeps unsized entries from ever being strictly less than
                // the starting minimum.
                Arrays.fill(arr, Integer.MAX_VALUE);
                for (int i = 0; i < imgpx.size(); i++) {
                    String sizeText = imgpx.get(i);
                    if (sizeText != null && sizeText.contains("*")) {
                        // Only the text before the first "*" is read as the width, and it must
                        // parse as an int or parseInt throws.
                        width = Integer.parseInt(sizeText.split("\\*")[0]);
                        arr[i] = Math.abs(screenWidth - width);
                    }
                }
                int position = -1;
                int min = Integer.MAX_VALUE;
                // Strict less-than keeps the earliest index on ties; for example, a screen of 1080
                // with imgpx ["720*1280","1440*2560"] gives differences 360 and 360, so index 0
                // wins.
                for (int i = 0, length = arr.length; i < length; i++) {
                    if (arr[i] < min) {
                        min = arr[i];
                        position = i;
                    }
                }
                if (position < 0) {
                    return null;
                }
                // Result layout: url, width text, height text, and the extension or null.
                String[] array = new String[4];
                array[0] = img.get(position);
                String[] split = imgpx.get(position).split("\\*");
                array[1] = split[0];
                array[2] = split[1];
                if (img_ext != null && img_ext.size() > position) {
                    array[3] = img_ext.get(position);
                } else {
                    array[3] = null;
                }
                return array;
            }
            return null;
        }


        /** 根据屏幕获取合适的url */
        public String[] getMatchImg1() {
            // Picks by fixed width bands, not by declared sizes. Widths up to 720 take index 0;
            // widths from 721 to 1079 take index 1 when there are 2 or 3 entries; 1080 and up take
            // index 2 for 3 entries and 1 for 2; any other count takes 0. The result holds url,
            // width and height, with no extension slot.
            int mWidth = ThemeManager.getInstance().getScreenWidth();

            if (imgpx != null && imgpx.size() > 0) {
                int position = 0;
                //屏幕宽度小于等于720
                if (mWidth <= 720) {
                    position = 0;
                }
                //屏幕宽度大于720  小于1080
                else if (mWidth > 720 && mWidth < 1080) {
                    if (imgpx.size() == 3)
                        position = 1;
                    else if (imgpx.size() == 2)
                        position = 1;
                    else
                        position = 0;
                }
                //屏幕宽度大于等于1080
                else {
                    if (imgpx.size() == 3)
                        position = 2;
                    else if (imgpx.size() == 2)
                        position = 1;
                    else
                        position = 0;
                }
                String[] array = new String[3];
                array[0] = img.get(position);
                // The chosen imgpx entry must contain "*", otherwise split[1] throws
                // ArrayIndexOutOfBoundsException.
                String[] split = imgpx.get(position).split("\\*");
                array[1] = split[0];
                array[2] = split[1];
                return array;
            }
            return null;
        }

        @Override
        public String toString() {
            return "AdvItem{" + "countid='" + countid + '\'' + ", calltype='" + calltype + '\'' + ", text='" + text + '\'' + ", apppackage='" + apppackage + '\'' + ", callurl='"
                    + callurl + '\'' + ", colour='" + colour + '\'' + ", img=" + img + ", img_ext=" + img_ext + ", imgpx=" + imgpx + '}';
        }
    }

    public enum DisplayType{
        DZH
    }

    /**
     * The no-argument constructor leaves bytes, advData and advItem null.
     */
    public static class AdvertBitmap{
        public byte[] bytes;
        public AdvertData advData;
        public AdvItem advItem;

        public AdvertBitmap(){}

        public AdvertBitmap(byte[] bytes, AdvertData advData, AdvItem advItem) {
            this.bytes = bytes;
            this.advData = advData;
            this.advItem = advItem;
        }
    }
}
