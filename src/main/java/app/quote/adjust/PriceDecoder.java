/*
 * Thin base class whose methods forward to NumberUtil's price, volume and text decoders; the three
 * text variants differ only in the mode 0, 1 or 2 they pass through. KlineJsonParser and
 * MinuteJsonParser inherit it to decode row columns.
 */
package app.quote.adjust;

import app.quote.util.NumberUtil;

public class PriceDecoder {
    /**
     * 解碼文字類型 0
     */
    public String decodeText0(String encodedText) {
        return NumberUtil.decodeText(encodedText, 0);
    }

    /**
     * 價格解碼
     */
    public String decodePrice(String p, String sym, String mkt) {
        return NumberUtil.decodePrice(p, sym, mkt);
    }

    /**
     * 解碼文字類型 1
     */
    public String decodeText1(String encodedText) {
        return NumberUtil.decodeText(encodedText, 1);
    }

    /**
     * 成交量解碼
     */
    public String decodeVolume(String volume, String symbol, String type) {
        return NumberUtil.decodeVolume(volume, symbol, type);
    }

    /**
     * 解碼文字類型 2
     */
    public String decodeText2(String encodedText) {
        return NumberUtil.decodeText(encodedText, 2);
    }
}
