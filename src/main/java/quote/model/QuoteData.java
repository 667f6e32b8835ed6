/*
 * Holds one quote as raw strings plus their display text. Setters fill raw fields, computeChange
 * derives the sign, difference and percent from lastPrice against askVolumeText, and compute
 * formats raw values and lists through NumberUtil with exchangeCode and decimalPlaces. compute
 * reads the changeRateText that computeChange writes, so computeChange must run first for lastText
 * to be current. Many setters, and getTradeStatus, write or read a field whose name differs from
 * the method's, so trace values by the assigned field. clone gives the copy its own display lists
 * only.
 */
package quote.model;

import android.text.TextUtils;

import app.quote.adjust.CallPutParser;
import app.quote.util.NumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

public class QuoteData implements Cloneable {

    public String sequence;

    public String quoteKey;

    public String symbolKey;

    public String exchangeCode;

    public String sourceCode;

    public String updateTime;

    public String sourceTime;

    public String period;

    public String closePrice;

    /**
     * 涨跌符号：+、-、=，没有价格时为 !
     */
    public String changeFlag;

    public String lowPrice;

    public String remark;

    public String tradeStatus;

    public String prevClose;

    public String bidPrice;

    public String askPrice;

    public String bidVolume;

    public String askVolume;

    public String tradeVolume;

    public String openPrice;

    /**
     * 小數點位數
     */
    public String decimalPlaces;

    public String changeValue;

    public String turnover;

    public String dayHigh;

    public String dayLow;

    public String totalVolume;

    public String totalAmount;

    public String stockName;

    public String displayName;

    /**
     * 漲跌百分比
     */
    public String changeText;

    public String bidVolumeText;

    public String openText;

    public String highText;

    public String lowText;

    public String priceText;

    public String askVolumeText;

    /**
     * 漲跌
     */
    public String changeRateText;

    public String lastText;

    public String bidText;

    public String askText;

    /**
     * compute fills priceListText from this index by index; trimLists keeps its last entries.
     */
    public ArrayList<String> priceList;

    /**
     * priceList 的显示值
     */
    public ArrayList<String> priceListText;

    /**
     * trimLists keeps the first entries of this list, unlike priceList.
     */
    public ArrayList<String> volumeList;

    /**
     * volumeList 的显示值
     */
    public ArrayList<String> volumeListText;

    public ArrayList<String> indexList;

    public ArrayList<String> indexListText;

    public ArrayList<String> turnoverList;

    public ArrayList<String> turnoverListText;

    /**
     * Null until getExtraMap first runs; clone shares it with the copy.
     */
    public ConcurrentHashMap<String, String> extraMap;

    public String timeText;

    public String extraInfo;

    public String lastPrice;

    public String statusText;

    public String highPrice;

    /**
     * Creates the map on the first call and returns that same map afterwards.
     */
    public ConcurrentHashMap<String, String> getExtraMap() {
        if (extraMap == null) {
            extraMap = new ConcurrentHashMap<String, String>();
        }
        return extraMap;
    }

    /**
     * Returns closePrice; tradeStatus itself is written by setOpenPrice.
     */
    public String getTradeStatus() {
        return closePrice;
    }

    /**
     * Like several setters below, this stores into a field named differently from the method
     * (askPrice here), so check the assignment before relying on the name.
     */
    public void setNoteText(String noteText) {
        this.askPrice = noteText;
    }

    public void setSymbolText(String symbolText) {
        this.bidVolume = symbolText;
    }

    public void setChangeFlag(String changeFlag) {
        this.bidPrice = changeFlag;
    }

    public void setDayHigh(String dayHighText) {
        this.dayLow = dayHighText;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setSourceTime(String sourceTime) {
        this.dayHigh = sourceTime;
    }

    public void setLowPrice(String tradeText) {
        this.prevClose = tradeText;
    }

    public void setOpenPrice(String tradeStatusText) {
        this.tradeStatus = tradeStatusText;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    /**
     * Writes symbolKey. exchangeCode, which compute passes to NumberUtil, is set by no method in
     * this class.
     */
    public void setExchangeCode(String exchangeCode) {
        this.symbolKey = exchangeCode;
    }

    public void setHighPrice(String highText) {
        this.highPrice = highText;
    }

    /**
     * Reuses the existing list after clearing it. A null array makes Collections.addAll throw
     * after the clear, leaving the list empty; setPriceList, setVolumeList and setTurnoverList
     * behave the same.
     */
    public void setIndexList(String[] indexListText) {
        if (null == indexList) {
            indexList = new ArrayList<String>();
        } else {
            indexList.clear();
        }
        Collections.addAll(indexList, indexListText);
    }

    public void setPriceList(String[] listText) {
        if (priceList == null) {
            priceList = new ArrayList<String>();
        } else {
            priceList.clear();
        }
        Collections.addAll(priceList, listText);
    }

    public void setAskPrice(String askText) {
        this.askVolume = askText;
    }

    /**
     * Feeds changeRateText, which compute formats into lastText and computeChange overwrites.
     */
    public void setDayHighText(String text) {
        this.changeRateText = text;
    }

    public void setBidPrice(String bidText) {
        this.changeValue = bidText;
    }

    public void setBidVolume(String bidVolume) {
        this.askText = bidVolume;
    }

    public void setOpenText(String openText) {
        this.sourceTime = openText;
    }

    /**
     * lastPrice is formatted into priceText by compute and parsed with Long.parseLong by
     * computeChange.
     */
    public void setLastPrice(String lastPrice) {
        this.lastPrice = lastPrice;
    }

    /**
     * compute formats stockName into lowText.
     */
    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    /**
     * compute formats timeText into highText.
     */
    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    public void setTradeVolume(String tradeVolumeText) {
        this.bidText = tradeVolumeText;
    }

    public void setPriceText(String priceText) {
        this.openPrice = priceText;
    }

    public void setTurnover(String turnover) {
        this.turnover = turnover;
    }

    public void setAskVolume(String askvText) {
        this.bidVolumeText = askvText;
    }

    /**
     * Feeds askVolumeText, the base price that compute formats into openText and computeChange
     * subtracts from lastPrice.
     */
    public void setBidText(String bidvText) {
        this.askVolumeText = bidvText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public void setTotalVolume(String totalVolume) {
        this.totalVolume = totalVolume;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setPrevClose(String prevCloseText) {
        this.period = prevCloseText;
    }

    public void setVolumeList(String[] listText) {
        if (volumeList == null) {
            volumeList = new ArrayList<>();
        } else {
            volumeList.clear();
        }
        Collections.addAll(volumeList, listText);
    }

    public void setTradeText(String tradeText) {
        this.lowPrice = tradeText;
    }

    public void setTurnoverList(String[] listText) {
        if (turnoverList == null) {
            turnoverList = new ArrayList<String>();
        } else {
            turnoverList.clear();
        }
        Collections.addAll(turnoverList, listText);
    }

    public void setDayLow(String dayLowText) {
        this.tradeVolume = dayLowText;
    }

    public void setClosePrice(String closePrice) {
        this.closePrice = closePrice;
    }

    /**
     * Sets lastText from changeRateText with a sign, priceText from lastPrice, openText from
     * askVolumeText, highText from timeText and lowText from stockName.
     */
    public void compute() {
        lastText = NumberUtil.formatSigned(changeRateText, exchangeCode, decimalPlaces);

        priceText = NumberUtil.format(lastPrice, exchangeCode, decimalPlaces);

        openText = NumberUtil.format(askVolumeText, exchangeCode, decimalPlaces);

        // Only an exact empty string skips formatting; null is still passed to NumberUtil.format.
        highText = timeText != null && timeText.equals("")
                ? timeText : NumberUtil.format(timeText, exchangeCode, decimalPlaces);

        lowText = stockName != null && stockName.equals("")
                ? stockName : NumberUtil.format(stockName, exchangeCode, decimalPlaces);

        // Without a quoteKey, the four display lists keep their old contents even if the raw lists
        // changed.
        if (TextUtils.isEmpty(quoteKey)) {
            return;
        }

        // A null raw list nulls its display list; otherwise the display list is rebuilt to the
        // same size.
        if (priceList != null) {
            if (priceListText == null) {
                priceListText = new ArrayList<String>();
            } else {
                priceListText.clear();
            }

            for (int i = 0; i < priceList.size(); i++) {
                priceListText.add(i, NumberUtil.format(priceList.get(i), exchangeCode, decimalPlaces));
            }
        } else {
            priceListText = null;
        }

        if (volumeList != null) {
            if (volumeListText == null) {
                volumeListText = new ArrayList<String>();
            } else {
                volumeListText.clear();
            }

            for (int i = 0; i < volumeList.size(); i++) {
                volumeListText.add(i, NumberUtil.format(volumeList.get(i), exchangeCode, decimalPlaces));
            }
        } else {
            volumeListText = null;
        }

        // Index and turnover entries go through formatVolume rather than format.
        if (indexList != null) {
            if (indexListText == null) {
                indexListText = new ArrayList<String>();
            } else {
                indexListText.clear();
            }

            for (int i = 0; i < indexList.size(); i++) {
                indexListText.add(i, NumberUtil.formatVolume(indexList.get(i), exchangeCode, decimalPlaces));
            }
        } else {
            indexListText = null;
        }

        if (turnoverList != null) {
            if (turnoverListText == null) {
                turnoverListText = new ArrayList<String>();
            } else {
                turnoverListText.clear();
            }

            for (int i = 0; i < turnoverList.size(); i++) {
                turnoverListText.add(i, NumberUtil.formatVolume(turnoverList.get(i), exchangeCode, decimalPlaces));
            }
        } else {
            turnoverListText = null;
        }
    }

    /**
     * Caps each raw list at len. priceList and indexList drop from the front and keep their last
     * entries; volumeList and turnoverList drop from the end and keep their first entries. With
     * len 2, [a,b,c] becomes [b,c] for prices and [a,b] for volumes. len must be zero or more, or
     * removal runs past an empty list and throws. Display lists change only at the next compute.
     */
    public void trimLists(int len) {
        if (priceList != null) {
            while (priceList.size() > len) {
                priceList.remove(0);
            }
        }

        if (volumeList != null) {
            while (volumeList.size() > len) {
                volumeList.remove(len);
            }
        }

        if (indexList != null) {
            while (indexList.size() > len) {
                indexList.remove(0);
            }
        }

        if (turnoverList != null) {
            while (turnoverList.size() > len) {
                turnoverList.remove(len);
            }
        }
    }

    /**
     * super.clone copies field references, so the four raw lists and extraMap stay shared with the
     * copy. Only the four display lists get their own ArrayList, holding the same String entries.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        QuoteData qd = (QuoteData) super.clone();
        if (priceListText != null) {
            qd.priceListText = (ArrayList<String>) priceListText.clone();
        }
        if (indexListText != null) {
            qd.indexListText = (ArrayList<String>) indexListText.clone();
        }
        if (volumeListText != null) {
            qd.volumeListText = (ArrayList<String>) volumeListText.clone();
        }
        if (turnoverListText != null) {
            qd.turnoverListText = (ArrayList<String>) turnoverListText.clone();
        }
        return qd;
    }

    /**
     * A blank lastPrice gives changeFlag "!" and a blank askVolumeText gives "="; both cases null
     * changeRateText and changeText. Example: lastPrice "105" and askVolumeText "100" give a delta
     * of 5, flag "+" and changeRateText "+5", while "95" gives "-" and "-5".
     */
    public void computeChange() {
        if (CallPutParser.isBlank(lastPrice)) {
            priceText = null;
            changeFlag = "!";
        } else if (CallPutParser.isBlank(askVolumeText)) {
            openText = null;
            changeFlag = "=";
        } else {
            // Long.parseLong accepts only whole numbers, so a value such as "10.5" throws
            // NumberFormatException out of this method.
            long priceDelta = Long.parseLong(lastPrice) - Long.parseLong(askVolumeText);
            if (priceDelta == 0) {
                changeFlag = "=";
                changeRateText = "0";
            } else {
                changeFlag = (priceDelta > 0 ? "+" : "-");
                changeRateText = Long.toString(priceDelta);
                if (priceDelta > 0) {
                    changeRateText = "+" + changeRateText;
                }
            }
            // changeText is the change as an unsigned percent of the base price, formatted to two
            // decimals; the sign is kept in changeFlag.
            double rate = NumberUtil.toDouble(changeRateText) / NumberUtil.toDouble(askVolumeText);
            rate *= 100;
            changeText = NumberUtil.formatDecimal(Double.toString(rate < 0 ? rate * -1 : rate), 2);
            return;
        }
        // Reached only from the two blank-input branches.
        changeRateText = null;
        changeText = null;
    }
}
