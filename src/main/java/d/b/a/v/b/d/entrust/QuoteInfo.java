/*
 * Holds one security's quote as integer prices plus text fields, and turns them into display
 * strings. Each price text getter passes the raw value together with getDecimals() to
 * PriceFormatter.formatPrice. formatChange, formatChangePercent and comparePriceTrend all compare
 * currentPrice with prevClose, and give up with "--" or 0 when either is zero. The fields are
 * public, so callers may assign them directly as well as through the setters.
 */
package d.b.a.v.b.d.entrust;

import android.text.TextUtils;

import app.util.PriceFormatter;

import java.util.List;

/**
 * Quote fields of one security; a zero price or an empty text is shown as "--".
 */
public class QuoteInfo {

    public String code;
    public String name;
    /**
     * Raw prices: this class reads zero as no value, which is also the value of an unset int
     * field.
     */
    public int prevClose;
    public int openPrice;
    public int currentPrice;
    public int lastPrice;
    public List<int[]> depthLevels;
    /**
     * Passed with each price to PriceFormatter; when the price is unchanged, formatChange also
     * uses it as the count of zeros after "0.".
     */
    public int decimals;
    public boolean suspended;
    public String buyVolume;
    public String sellVolume;
    public boolean afterHours;
    public List<int[]> detailList;

    public int limitUp;
    public int limitDown;

    public void setLimitUp(int limitUp) {
        this.limitUp = limitUp;
    }

    public void setLimitDown(int limitDown) {
        this.limitDown = limitDown;
    }

    public String getLimitUpText() {
        // An unset limit keeps the default 0 and so shows as "--" rather than as a formatted zero.
        return limitUp == 0 ? "--" : PriceFormatter.formatPrice(limitUp, getDecimals());
    }

    public String getLimitDownText() {
        return limitDown == 0 ? "--" : PriceFormatter.formatPrice(limitDown, getDecimals());
    }

    public void setPrevClose(int prevClose) {
        this.prevClose = prevClose;
    }

    public void setOpenPrice(int openPrice) {
        this.openPrice = openPrice;
    }

    public void setCurrentPrice(int currentPrice) {
        this.currentPrice = currentPrice;
    }

    public void setLastPrice(int lastPrice) {
        this.lastPrice = lastPrice;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDecimals(int decimals) {
        this.decimals = decimals;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public void setBuyVolume(String buyVolume) {
        this.buyVolume = buyVolume;
    }

    public void setSellVolume(String sellVolume) {
        this.sellVolume = sellVolume;
    }

    public void setAfterHours(boolean afterHours) {
        this.afterHours = afterHours;
    }

    /** Latest deals, each {time, count, direction}. */
    public void setDetailList(List<int[]> detailList) {
        this.detailList = detailList;
    }

    public List<int[]> getDetailList() {
        return detailList;
    }

    public String getBuy() {
        return TextUtils.isEmpty(buyVolume) ? "--" : buyVolume;
    }

    public String getSell() {
        return TextUtils.isEmpty(sellVolume) ? "--" : sellVolume;
    }

    /** Stocks marked by bit 19 quote their volumes in shares, which are shown converted to lots. */
    public boolean needsConversion() {
        return afterHours;
    }

    public void setDepthLevels(List<int[]> depthLevels) {
        this.depthLevels = depthLevels;
    }

    public int getDecimals() {
        return decimals;
    }

    public String getDisplayName() {
        return TextUtils.isEmpty(name) ? "--" : name;
    }

    public String getDisplayCode() {
        return TextUtils.isEmpty(code) ? "--" : code;
    }

    public int getPrevClose() {
        return prevClose;
    }

    public String getOpenPriceText() {
        if (openPrice == 0) {
            return "--";
        }
        return PriceFormatter.formatPrice(openPrice, getDecimals());
    }

    public String getCurrentPriceText() {
        if (currentPrice == 0) {
            return "--";
        }
        return PriceFormatter.formatPrice(currentPrice, getDecimals());
    }

    public String getLastPriceText() {
        if (lastPrice == 0) {
            return "--";
        }
        return PriceFormatter.formatPrice(lastPrice, getDecimals());
    }

    public List<int[]> getDepthLevels() {
        return depthLevels;
    }

    public boolean isSuspended() {
        return suspended;
    }

    // Difference between the current price and the previous close, with a "+" when positive.
    public String formatChange() {
        int prevClose = getPrevClose();
        int currentPrice = this.currentPrice;
        // Both prices are needed; a zero on either side means the quote is incomplete.
        if (prevClose == 0 || currentPrice == 0) {
            return "--";
        }

        StringBuilder sb;
        // Equal prices skip formatDiff and build the zero text directly: with decimals 2 the
        // result is "0.00", and with decimals 0 it is "0.".
        if (prevClose == currentPrice) {
            sb = new StringBuilder();
            sb.append("0.");
            for (int i = this.decimals; i > 0; i--) {
                sb.append('0');
            }
        } else {
            sb = new StringBuilder(PriceFormatter.formatDiff(currentPrice, prevClose, this.decimals));
        }

        String change = sb.toString();
        // Guards against formatDiff returning an empty string.
        if (TextUtils.isEmpty(change)) {
            return "--";
        }

        // The text is parsed only to read its sign: "1.25" becomes "+1.25", "-0.40" and "0.00"
        // stay as they are, and text that does not parse as a number yields "--".
        try {
            return Double.valueOf(Double.parseDouble(change)).doubleValue() > 0.0d ? "+" + change : change;
        } catch (Exception e) {
            return "--";
        }
    }

    public String formatChangePercent() {
        int prevClose = getPrevClose();
        int currentPrice = this.currentPrice;
        if (prevClose == 0 || currentPrice == 0) {
            return "--";
        }
        String percent = PriceFormatter.formatPercent(currentPrice, prevClose);
        // The formatter's own "--" is returned without a percent sign.
        if (percent.equals("--")) {
            return percent;
        }
        // Negative and zero percentages get only "%", e.g. "-1.20" becomes "-1.20%".
        if (percent.contains("-") || percent.equals("0.00") || "0.00".equals(percent)) {
            return percent + "%";
        }
        // Remaining positive values get both signs, e.g. "2.35" becomes "+2.35%".
        return percent.equals("-") ? percent : "+" + percent + "%";
    }

    /**
     * Returns the sign of currentPrice minus prevClose, e.g. 1050 against 1000 gives 1; missing
     * data also gives 0, the same as an unchanged price.
     */
    public int comparePriceTrend() {
        int prevClose = getPrevClose();
        int currentPrice = this.currentPrice;
        if (prevClose == 0 || currentPrice == 0) {
            return 0;
        }
        int diff = currentPrice - prevClose;
        if (diff < 0) {
            return -1;
        }
        if (diff > 0) {
            return 1;
        }
        return 0;
    }
}
