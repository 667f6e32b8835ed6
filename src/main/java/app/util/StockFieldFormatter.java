/*
 * Turns a quote object into display text for named field labels, and on the row path also a text
 * color. getTopValue strips colons from a label and maps it to text only, and fillPrices runs it
 * over a label array. fillValue covers a wider label set and writes both text and color into a
 * FillContext; fillRow reuses one context across a label array. Both dispatchers start from the
 * placeholder "--" and share the get...Text helpers, the unit converters toWanString and
 * toYiWanString, and the fill... helpers. Which data block a label reads depends on
 * StockClassifier's view of the instrument and on TradeConfig switches.
 */
package app.util;

import app.quote.util.NumberUtil;
import android.text.TextUtils;

import app.core.ThemeManager;
import app.util.PriceFormatter;
import app.trade.protocol.TradeConfig;
import com.android.dazhihui.enums.StockType;
import com.android.dazhihui.ui.model.stock.Stock3216Vo;
import com.android.dazhihui.ui.model.stock.Stock3343Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.bond.Bond3360;
import com.android.dazhihui.ui.model.stock.bond.BondVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.util.BondConst;
import com.android.dazhihui.util.Functions;

import java.util.List;

/**
 * 股票字段格式化器：按标签计算行情字段的显示文本与颜色。
 */
public class StockFieldFormatter {

    // ================================================================
    //  fillPrices — 批量顶部值填充
    // ================================================================

    /**
     * 批量计算顶部值。
     *
     * @param stock  行情对象
     * @param labels 要计算的标签数组
     * @param vals   输出：计算后的顶部值
     */
    public static void fillPrices(StockVo stock, final String[] labels, String[] vals) {
        // vals must have at least labels.length slots. Slot i receives getTopValue for labels[i],
        // so a null entry in labels yields "--" in the matching slot.
        int len = labels.length;
        for (int i = 0; i < len; ++i) {
            vals[i] = getTopValue(stock, labels[i]);
        }
    }

    // ================================================================
    //  getTopValue — 具体标签分发
    // ================================================================

    /**
     * 根据标签返回对应的显示文本（不包含颜色逻辑）。
     */
    public static String getTopValue(StockVo vo, String label) {
        // "--" is returned for a null label, for an unmatched label, and for any case whose branch
        // finds no source. An example is 转股价 on an instrument that is not a convertible bond.
        String value = "--";

        if (label != null) {
            // Every colon is removed before matching, so a caption such as "今开:" or "市盈率:" selects
            // the same case as the bare label.
            if (label.contains(":")) {
                label = label.replace(":", "");
            }

            switch (label) {
                case "总量(份)":
                case "总量(股)":
                    // Share-count volume labels only produce text for Shenzhen GEM and Shanghai
                    // STAR instruments; other instruments get "--" from getVolumeHandText.
                    value = getVolumeHandText(vo);
                    break;
                case "总手":
                case "面额":
                case "总量":
                case "面额(百)":
                    value = getVolumeShortText(vo);
                    break;
                case "今开":
                case "开盘":
                    // Bonds take the open price text directly from the bond detail, keyed by the
                    // label. Other instruments format the integer open price mOp with the stock's
                    // own decimal length.
                    if (StockClassifier.isBond(vo)) {
                        value = vo.getBondVo().getDetail(label);
                    } else {
                        value = NumberUtil.formatDecimal(vo.getmOp(), vo.getmDecimalLen());
                    }
                    break;
                case "余额":
                    // The convertible check comes before the generic bond check. Convertibles read
                    // the outstanding balance from the 3329 block under "流通余额", other bonds read
                    // bond detail, and non-bonds show "--".
                    if (StockClassifier.isConvertibleBond(vo)) {
                        value = vo.getStock3329Vo().getData("流通余额");
                    } else if (StockClassifier.isBond(vo)) {
                        value = vo.getBondVo().getDetail(label);
                    } else {
                        value = "--";
                    }
                    break;
                case "利率":
                case "期限":
                    // This case calls getBondVo().getDetail without checking the instrument type,
                    // so it relies on the quote carrying a bond object whenever these labels are
                    // requested.
                    value = vo.getBondVo().getDetail(label);
                    break;
                case "市值":
                case "总市值":
                    value = getMarketValueText(vo);
                    break;
                case "市盈率(动)":
                case "市盈率":
                case "市盈":
                    // All three PE spellings share getPeRatioText, which picks between the stock's
                    // own figure and Api2955_4416 data.
                    value = getPeRatioText(vo);
                    break;
                case "金额":
                case "总额":
                    if (StockClassifier.isBond(vo)) {
                        value = vo.getBondVo().getDetail(label);
                    } else {
                        // For non-bonds, turnover amount goes through getTotalAmountText, which
                        // converts a 万-unit string to 亿 once it reaches five characters.
                        value = getTotalAmountText(vo);
                    }
                    break;
                case "换手":
                    value = getTurnoverText(vo);
                    break;
                case "日增":
                    value = getDailyChangeText(vo);
                    break;
                case "昨收":
                case "昨结":
                    // Both 昨收 and 昨结 use getPrevCloseText here. fillValue instead sends 昨收 through
                    // getPrevCloseValueText, which prefers the real close price.
                    value = getPrevCloseText(vo);
                    break;
                case "最低":
                    if (StockClassifier.isBond(vo)) {
                        value = vo.getBondVo().getDetail(label);
                    } else {
                        value = PriceFormatter.formatPrice(vo.getmDp(), vo.getmDecimalLen());
                    }
                    break;
                case "最高":
                    if (StockClassifier.isBond(vo)) {
                        value = vo.getBondVo().getDetail(label);
                    } else {
                        value = PriceFormatter.formatPrice(vo.getmUp(), vo.getmDecimalLen());
                    }
                    break;
                case "量比":
                    // Volume ratio is always shown with two decimals, whatever the stock's
                    // mDecimalLen is.
                    value = PriceFormatter.formatPrice(vo.getmLb(), 2);
                    break;
                case "市净率":
                    // When useOwnQuoteData is true, the stock's own mSjl is used; otherwise the
                    // sjl field of the Api2955_4416 block is used. Both are formatted with two
                    // decimals.
                    if (Functions.useOwnQuoteData(vo)) {
                        value = NumberUtil.formatDecimal(vo.getmSjl(), 2);
                    } else {
                        value = NumberUtil.formatDecimal(vo.getApi2955_4416Data().sjl, 2);
                    }
                    break;
                case "总股本":
                case "总份额":
                    value = getTotalSharesText(vo);
                    break;
                case "溢价率":
                    if (StockClassifier.isConvertibleBond(vo)) {
                        value = vo.getApi3329Data().getData("转股溢价比例");
                    } else {
                        value = "--";
                    }
                    break;
                case "流通值":
                    value = getCirculationValueText(vo);
                    break;
                case "流通股":
                case "流通份额":
                case "流通股本":
                    value = getCirculationSharesText(vo);
                    break;
                case "市盈率(TTM)":
                    // TTM and static PE are taken as ready-made strings from the quote object,
                    // with no formatting applied here.
                    value = vo.getTtmsyl();
                    break;
                case "市盈率(静)":
                    value = vo.getJtsyl();
                    break;
                case "转股价值":
                    if (StockClassifier.isConvertibleBond(vo)) {
                        value = vo.getApi3329Data().getData("转股价值");
                    } else {
                        value = "--";
                    }
                    break;
                case "转股价":
                case "正股":
                    if (StockClassifier.isConvertibleBond(vo)) {
                        // 正股 reads the 3329 key "正股价" and 转股价 reads "最新转股价". A non-convertible
                        // keeps the initial "--" because no else branch assigns.
                        value = vo.getApi3329Data().getData(label.equals("正股") ? "正股价" : "最新转股价");
                    }
                    break;
                default:
                    String msg = "unimplement case in getTopValue label=" + label;
                    value = "--";
                    break;
            }
        }

        if ("--".equals(value)) {
            String emptyMsg = "empty value: code:" + vo.getCode() + ",lable:" + label;
        }

        return value;
    }

    // ================================================================
    //  通用单值填充
    // ================================================================

    /**
     * 按标签计算单个字段的显示值和颜色。
     */
    public static void fillValue(FillContext ctx) {
        // Text and color are reset on every call, which is what lets fillRow reuse one context.
        // Any case that assigns nothing, for an unclassified instrument or an unknown label, shows
        // "--" in the face's default color.
        ctx.text = "--";
        ctx.color = (ctx.face == LookFace.WHITE) ? -14540254 : -2628628;
        // A null label returns with just these defaults, before the quote object is read.
        if (ctx.label == null) return;
        StockVo vo = ctx.vo;
        switch (ctx.label) {
            case "强赎触发价":
                if (StockClassifier.isConvertibleBond(vo)) {
                    // Most convertible-bond labels follow this shape: text is read from 3329 data
                    // only when isConvertibleBond holds, and other instruments keep "--".
                    ctx.text = vo.getApi3329Data().getData("赎回触发价");
                }
                break;
            case "买撤单总量":
                // Extended-quote fields follow one order throughout. With useExtendedQuotes on,
                // the 3802/3804 blocks are read for every instrument; otherwise only star-board
                // instruments read the 3302/3304 blocks, and the rest keep "--".
                if (TradeConfig.useExtendedQuotes()) {
                    ctx.text = vo.getStock3802Vo().getBuyCancelAmount();
                } else if (StockClassifier.isStarBoard(vo.getStockExtendedStatus())) {
                    ctx.text = vo.getStock3302Vo().getBuyCancelAmount();
                }
                break;
            case "IOPV涨幅": {
                Stock3343Vo stock3343Vo = vo.getStock3343Vo();
                // IOPV values are integers carrying decLen decimals, so dividing by 10^decLen
                // yields units. The zero check keeps the divisor from ever being zero.
                float iopvRateDiv = (float) Math.pow(10, stock3343Vo.getDecLen());
                if (iopvRateDiv == 0) {
                    iopvRateDiv = 1;
                }
                long iopvValue = stock3343Vo.getIopvValue();
                long iopvClose = stock3343Vo.getIopvClose();
                // Example: decLen 3, iopvValue 1050, iopvClose 1000. The divisor is 1000, so rate
                // = 50 / 1000 = 0.05.
                float rate = (iopvValue - iopvClose) / iopvRateDiv;
                String iopvRateStr = "--";
                // A percentage needs a positive previous IOPV. Continuing the example, percent =
                // 0.05 / (1000 / 1000) * 100 = 5.0, passed to formatPercent with the sign of rate
                // restored.
                if (iopvClose > 0) {
                    float percent = Math.abs(rate) / (iopvClose / iopvRateDiv) * 100;
                    iopvRateStr = NumberUtil.formatPercent(rate >= 0 ? percent : percent * -1);
                }
                // A zero current IOPV means no data, giving "--" and getDefaultColor. Otherwise
                // the color follows the sign of rate even when the previous IOPV was not positive
                // and the text stayed "--".
                ctx.text = iopvValue == 0 ? "--" : iopvRateStr;
                ctx.color = iopvValue == 0 ? getDefaultColor(ctx.face) : NumberUtil.getSignColor(rate);
                break;
            }
            case "IOPV涨跌": {
                Stock3343Vo stock3343Vo = vo.getStock3343Vo();
                int decLen = stock3343Vo.getDecLen();
                float div = (float) Math.pow(10, decLen);
                if (div == 0) {
                    div = 1;
                }
                long iopvValue = stock3343Vo.getIopvValue();
                long change = iopvValue - stock3343Vo.getIopvClose();
                // changeValue is only used for the color's sign. The text formats the raw integer
                // difference; for example, change 25 with decLen 3 goes to formatLongDecimal(25,
                // 3).
                float changeValue = change / div;
                ctx.text = iopvValue == 0 ? "--" : NumberUtil.formatLongDecimal(change, decLen);
                ctx.color = iopvValue == 0 ? getDefaultColor(ctx.face) : NumberUtil.getSignColor(changeValue);
                break;
            }
            case "强赎触发进度":
                if (StockClassifier.isConvertibleBond(vo)) {
                    ctx.text = vo.getApi3329Data().getData("赎回触发进度");
                }
                break;
            case "修正触发进度":
                if (StockClassifier.isConvertibleBond(vo)) {
                    ctx.text = vo.getApi3329Data().getData("转股触发进度");
                }
                break;
            case "总量(份)":
            case "总量(股)":
                ctx.text = getVolumeHandText(ctx.vo);
                break;
            case "面额(百)":
            case "总手":
            case "面额":
            case "成交量":
                ctx.text = getVolumeShortText(ctx.vo);
                break;
            case "有效申报范围":
                if (TradeConfig.useExtendedQuotes()) {
                    ctx.text = vo.getStock3804Vo().getShenBaoFanWeiStr();
                } else if (StockClassifier.isStarBoard(vo.getStockExtendedStatus())) {
                    ctx.text = vo.getStock3304Vo().getShenBaoFanWeiStr();
                }
                break;
            case "投票权差异":
            case "表决权差异":
            case "投票权":
                // Under this feature flag, listed instruments with market type 0 read the
                // ready-made vote-difference flag. All others decode it from the extended status
                // bits.
                if (FeatureSwitches.getFlag() == 8646 && StockChartFragment.hasListingAttributes(vo) && vo.getMarketType() == 0)
                    ctx.text = vo.isVoteDifference() ? "有差异" : "无差异";
                else
                    ctx.text = (vo.getStockExtendedStatus() >>> 3 & 1L) == 1L ? "有差异" : "无差异";
                break;
            case "-30%临停价":
                if (TradeConfig.useExtendedQuotes()) {
                    // Temporary-halt prices come from 3804 under extended quotes. Each price is
                    // formatted with the stock's decimals and colored against the previous close
                    // cp.
                    int price = vo.getStock3804Vo().getDown30Price();
                    ctx.text = NumberUtil.formatDecimal(price, vo.getmDecimalLen());
                    ctx.color = NumberUtil.getPriceColor(price, vo.getCp());
                } else if (!StockClassifier.isShanghaiStar(vo) && (!TradeConfig.useCodeMarketRules() || !vo.getCode().contains("SH"))) {
                    if (StockClassifier.isShenzhenGem(vo) || (TradeConfig.useCodeMarketRules() && vo.getCode().contains("SZ"))) {
                        int price = vo.getStock3314Vo().getDown30Price();
                        ctx.text = NumberUtil.formatDecimal(price, vo.getmDecimalLen());
                        ctx.color = NumberUtil.getPriceColor(price, vo.getCp());
                    }
                } else {
                    // This branch is reached for Shanghai STAR instruments, or for SH codes when
                    // code-market rules are on, and reads the 3304 block.
                    int price = vo.getStock3304Vo().getDown30Price();
                    ctx.text = NumberUtil.formatDecimal(price, vo.getmDecimalLen());
                    ctx.color = NumberUtil.getPriceColor(price, vo.getCp());
                }
                break;
            case "120日交易量":
                if (TradeConfig.useExtendedQuotes()) {
                    ctx.text = vo.getStock3804Vo().getJiaoYiLiangStr();
                } else if (StockClassifier.isStarBoard(vo.getStockExtendedStatus())) {
                    ctx.text = vo.getStock3304Vo().getJiaoYiLiangStr();
                }
                break;
            case "-60%临停价":
                if (TradeConfig.useExtendedQuotes()) {
                    int price = vo.getStock3804Vo().getDown60Price();
                    ctx.text = NumberUtil.formatDecimal(price, vo.getmDecimalLen());
                    ctx.color = NumberUtil.getPriceColor(price, vo.getCp());
                } else if (!StockClassifier.isShanghaiStar(vo) && (!TradeConfig.useCodeMarketRules() || !vo.getCode().contains("SH"))) {
                    if (StockClassifier.isShenzhenGem(vo) || (TradeConfig.useCodeMarketRules() && vo.getCode().contains("SZ"))) {
                        int price = vo.getStock3314Vo().getDown60Price();
                        ctx.text = NumberUtil.formatDecimal(price, vo.getmDecimalLen());
                        ctx.color = NumberUtil.getPriceColor(price, vo.getCp());
                    }
                } else {
                    int price = vo.getStock3304Vo().getDown60Price();
                    ctx.text = NumberUtil.formatDecimal(price, vo.getmDecimalLen());
                    ctx.color = NumberUtil.getPriceColor(price, vo.getCp());
                }
                break;
            case "价格触及天数":
                if (TradeConfig.useExtendedQuotes()) {
                    ctx.text = vo.getStock3804Vo().getJiaGeTianShuStr();
                } else if (StockClassifier.isStarBoard(vo.getStockExtendedStatus())) {
                    ctx.text = vo.getStock3304Vo().getJiaGeTianShuStr();
                }
                break;
            case "卖撤单总量":
                if (TradeConfig.useExtendedQuotes()) {
                    ctx.text = vo.getStock3802Vo().getSellCancelAmount();
                } else if (StockClassifier.isStarBoard(vo.getStockExtendedStatus())) {
                    ctx.text = vo.getStock3302Vo().getSellCancelAmount();
                }
                break;
            case "卖撤单笔数":
                if (TradeConfig.useExtendedQuotes()) {
                    ctx.text = vo.getStock3802Vo().getSellCancelVolume();
                } else if (StockClassifier.isStarBoard(vo.getStockExtendedStatus())) {
                    ctx.text = vo.getStock3302Vo().getSellCancelVolume();
                }
                break;
            case "是否可回售":
                if (StockClassifier.isConvertibleBond(vo)) {
                    ctx.text = vo.getApi3329Data().getData("是否可回售");
                } else if (StockClassifier.hasJsbAttributes(vo) && vo.getStockStatic().receivedJSBAttr) {
                    ctx.text = ((vo.getStockStatic().JSBAttr >> 2) & 1) != 1 ? "否" : "是";
                }
                break;
            case "是否可转股":
                if (StockClassifier.isConvertibleBond(vo)) {
                    ctx.text = vo.getApi3329Data().getData("是否可转股");
                } else if (StockClassifier.hasJsbAttributes(vo) && vo.getStockStatic().receivedJSBAttr) {
                    // Same scheme as 是否可回售, but on bit 3. For example, JSBAttr 8 gives 是.
                    ctx.text = ((vo.getStockStatic().JSBAttr >> 3) & 1) != 1 ? "否" : "是";
                }
                break;
            case "是否成长层":
                // Growth tier is tested before tier one, so a star-board instrument carrying both
                // flags shows 成. Any instrument not on the star board shows 否.
                if (StockClassifier.isStarBoard(vo.getStockExtendedStatus()) && StockClassifier.isGrowthTier(vo.getStockExtendedStatus())) {
                    ctx.text = "成";
                } else if (StockClassifier.isStarBoard(vo.getStockExtendedStatus()) && StockClassifier.isGrowthTierOne(vo.getStockExtendedStatus())) {
                    ctx.text = "成1";
                } else {
                    ctx.text = "否";
                }
                break;
            case "向下修正触发价":
                if (StockClassifier.isConvertibleBond(vo)) {
                    ctx.text = vo.getApi3329Data().getData("转股触发价");
                }
                break;
            case "匹配成交量":
            case "匹配成交额":
            case "匹配最新价":
            case "每百元应计利息":
            case "总量":
            case "主做市商":
            case "剩余期限":
            case "到期日期":
            case "票面利率":
            case "计价方式":
                // Bond detail labels only produce text for bonds; other instruments keep "--" and
                // the default color.
                if (StockClassifier.isBond(vo)) {
                    ctx.text = vo.getBondVo().getDetail(ctx.label);
                    BondVo bondVo = vo.getBondVo();
                    ctx.text = bondVo.getDetail(ctx.label);
                    Bond3360 bond3360 = bondVo.getBond3360();
                    // Only three labels in this group get a comparison color. The others keep the
                    // default color when a 3360 item is present.
                    if (bond3360 != null && bond3360.item != null) {
                        switch (ctx.label) {
                            case "匹配最新价":
                                // The two sides are scaled crosswise so they share one scale. For
                                // example, matchPrice 10025 with priceDecimal 2, against cp 100100
                                // with mDecimalLen 3, compares 10,025,000 with 10,010,000.
                                ctx.color = NumberUtil.getLongPriceColor(
                                        (long) (bond3360.item.matchPrice * Math.pow(10, vo.getmDecimalLen())),
                                        (long) (vo.getCp() * Math.pow(10, bond3360.item.priceDecimal)));
                                break;
                            case "每百元应计利息":
                                ctx.color = NumberUtil.getInterestColor(bond3360.item.interestPerHundred);
                                break;
                            case "票面利率":
                                ctx.color = NumberUtil.getCouponRateColor(bond3360.item.couponRate);
                                break;
                            default:
                                break;
                        }
                    } else {
                        // With no 3360 item, the color is what getPriceColor gives for a zero
                        // price against cp.
                        ctx.color = NumberUtil.getPriceColor(0, vo.getCp());
                    }
                }
                break;
            case "昨日IOPV": {
                Stock3343Vo stock3343VoIopvLast = vo.getStock3343Vo();
                int decimalLenIopvLast = stock3343VoIopvLast.getDecLen();
                // The previous IOPV is formatted with the 3343 block's own decimal count, not the
                // stock's, and always uses the neutral face color.
                ctx.text = NumberUtil.formatLongDecimal(stock3343VoIopvLast.getIopvClose(), decimalLenIopvLast);
                ctx.color = (ctx.face == LookFace.WHITE) ? -14540254 : -2628628;
                break;
            }
            case "回售触发价":
                if (StockClassifier.isConvertibleBond(vo)) {
                    ctx.text = vo.getApi3329Data().getData("回售触发价");
                }
                break;
            case "c":
                // Text is read from 3802 under extended quotes, or from 3302 for star-board
                // instruments; everything else keeps "--".
                if (TradeConfig.useExtendedQuotes()) {
                    ctx.text = vo.getStock3802Vo().getBuyCancelVolume();
                } else if (StockClassifier.isStarBoard(vo.getStockExtendedStatus())) {
                    ctx.text = vo.getStock3302Vo().getBuyCancelVolume();
                }
                break;
            case "今开":
            case "开盘":
                if (StockClassifier.isBond(vo)) {
                    BondVo bondVo = vo.getBondVo();
                    ctx.text = bondVo.getDetail(ctx.label);
                    Bond3360 bond3360 = bondVo.getBond3360();
                    if (bond3360 != null && bond3360.item != null) {
                        // Same crosswise scaling as 匹配最新价, applied to the bond item's openPrice.
                        ctx.color = NumberUtil.getLongPriceColor(
                                (long) (bond3360.item.openPrice * Math.pow(10, vo.getmDecimalLen())),
                                (long) (vo.getCp() * Math.pow(10, bond3360.item.priceDecimal)));
                    } else {
                        ctx.color = NumberUtil.getPriceColor(0, vo.getCp());
                    }
                } else {
                    // Non-bond open price is colored by comparing mOp with the previous close cp.
                    ctx.text = NumberUtil.formatDecimal(vo.getmOp(), vo.getmDecimalLen());
                    ctx.color = NumberUtil.getPriceColor(vo.getmOp(), vo.getCp());
                }
                break;
            case "余额":
            case "债券余额":
                // 债券余额 shares the 余额 path. The convertible check comes first, then bond detail,
                // and anything else keeps "--".
                if (StockClassifier.isConvertibleBond(vo)) {
                    ctx.text = vo.getApi3329Data().getData("流通余额");
                } else if (StockClassifier.isBond(vo)) {
                    ctx.text = vo.getBondVo().getDetail(ctx.label);
                }
                break;
            case "内盘":
                fillInnerVolume(ctx);
                break;
            case "均买":
            case "均买价":
                // Average bid and ask prices come from the order-book summary, use the stock's
                // decimal length and keep the default color.
                ctx.text = NumberUtil.formatDecimal(vo.getBuySellPriceVolume().getAverageBuyPrice(), vo.getmDecimalLen());
                break;
            case "均价":
                if (StockClassifier.isBond(vo)) {
                    BondVo bondVo = vo.getBondVo();
                    ctx.text = bondVo.getDetail(ctx.label);
                    Bond3360 bond3360 = bondVo.getBond3360();
                    if (bond3360 != null && bond3360.item != null) {
                        ctx.color = NumberUtil.getLongPriceColor(
                                (long) (bond3360.item.averagePrice * Math.pow(10, vo.getmDecimalLen())),
                                (long) (vo.getCp() * Math.pow(10, bond3360.item.priceDecimal)));
                    } else {
                        ctx.color = NumberUtil.getPriceColor(0, vo.getCp());
                    }
                } else {
                    // For non-bonds the average price mJj uses the default color. Only bonds with
                    // a 3360 item get a comparison color.
                    ctx.text = PriceFormatter.formatPrice(ctx.vo.getmJj(), ctx.vo.getmDecimalLen());
                }
                break;
            case "均卖":
            case "均卖价":
                ctx.text = NumberUtil.formatDecimal(vo.getBuySellPriceVolume().getAverageSellPrice(), vo.getmDecimalLen());
                break;
            case "外盘":
                fillOuterVolume(ctx);
                break;
            case "委比":
                fillCommitteeRatio(ctx);
                break;
            case "市值":
                // Accent-color instruments other than type 10 show market value in the accent
                // color on non-white faces. ETFs show the text in the default color, and other
                // instruments keep "--".
                if (StockClassifier.usesAccentColor(vo.getType(), vo.getMarketType()) && vo.getType() != 10) {
                    ctx.text = getMarketValueText(vo);
                    ctx.color = (ctx.face == LookFace.WHITE) ? -14540254 : -2699741;
                } else if (StockClassifier.isEtf(vo.getType(), vo.getMarketType())) {
                    ctx.text = getMarketValueText(vo);
                } else {
                    String dbgMsg = "unimplement case in fill label=" + ctx.label;
                }
                break;
            case "总买":
            case "总买量":
                // Bid and ask volume totals share formatVolumeValue, so GEM, STAR, futures and
                // market-type-8 instruments get their own unit formatting.
                ctx.text = formatVolumeValue(vo.getBuySellPriceVolume().getTotalBuyVolume(), vo);
                break;
            case "总卖":
            case "总卖量":
                ctx.text = formatVolumeValue(vo.getBuySellPriceVolume().getTotalSellVolume(), vo);
                break;
            case "总额":
            case "金额":
            case "成交额":
                // Bonds show amount text from bond detail in the default color. Everything else
                // goes through fillTotalAmount, which also picks the color.
                if (StockClassifier.isBond(vo)) {
                    ctx.text = vo.getBondVo().getDetail(ctx.label);
                } else {
                    fillTotalAmount(ctx);
                }
                break;
            case "振幅":
                // Amplitude is the range between high mUp and low mDp, formatted relative to the
                // previous close cp.
                ctx.text = PriceFormatter.formatAmplitude(vo.getmUp() - vo.getmDp(), vo.getCp());
                ctx.color = (ctx.face == LookFace.WHITE) ? -14540254 : -2628628;
                break;
            case "换手":
                fillTurnover(ctx);
                break;
            case "日增":
            case "日增仓":
                ctx.text = getDailyChangeText(vo);
                ctx.color = PriceFormatter.getPriceColor(vo.getmJs(), vo.getCp());
                ctx.color = (ctx.face == LookFace.WHITE) ? -14540254 : -2628628;
                break;
            case "昨收":
                // 昨收 uses getPrevCloseValueText, which prefers the real close price. 昨结 below uses
                // getPrevCloseText, which always uses cp.
                ctx.text = getPrevCloseValueText(vo);
                break;
            case "最低":
                if (StockClassifier.isBond(vo)) {
                    BondVo bondVo = vo.getBondVo();
                    ctx.text = bondVo.getDetail(ctx.label);
                    Bond3360 bond3360 = bondVo.getBond3360();
                    if (bond3360 != null && bond3360.item != null) {
                        ctx.color = NumberUtil.getLongPriceColor(
                                (long) (bond3360.item.minPrice * Math.pow(10, vo.getmDecimalLen())),
                                (long) (vo.getCp() * Math.pow(10, bond3360.item.priceDecimal)));
                    } else {
                        ctx.color = NumberUtil.getPriceColor(0, vo.getCp());
                    }
                } else {
                    ctx.text = PriceFormatter.formatPrice(vo.getmDp(), vo.getmDecimalLen());
                    ctx.color = NumberUtil.getPriceColor(vo.getmDp(), vo.getCp());
                }
                break;
            case "昨结":
                ctx.text = getPrevCloseText(vo);
                break;
            case "最新":
                // The latest price zxj is formatted with the stock's decimals and colored by
                // comparing it with cp.
                ctx.text = NumberUtil.formatDecimal(vo.getZxj(), vo.getmDecimalLen());
                ctx.color = NumberUtil.getPriceColor(vo.getZxj(), vo.getCp());
                break;
            case "最高":
                if (StockClassifier.isBond(vo)) {
                    BondVo bondVo = vo.getBondVo();
                    ctx.text = bondVo.getDetail(ctx.label);
                    Bond3360 bond3360 = bondVo.getBond3360();
                    if (bond3360 != null && bond3360.item != null) {
                        ctx.color = NumberUtil.getLongPriceColor(
                                (long) (bond3360.item.maxPrice * Math.pow(10, vo.getmDecimalLen())),
                                (long) (vo.getCp() * Math.pow(10, bond3360.item.priceDecimal)));
                    } else {
                        ctx.color = NumberUtil.getPriceColor(0, vo.getCp());
                    }
                } else {
                    ctx.text = PriceFormatter.formatPrice(vo.getmUp(), vo.getmDecimalLen());
                    ctx.color = NumberUtil.getPriceColor(vo.getmUp(), vo.getCp());
                }
                break;
            case "涨停":
                if (StockClassifier.isBond(vo)) {
                    BondVo bondVo = vo.getBondVo();
                    ctx.text = bondVo.getDetail(ctx.label);
                    Bond3360 bond3360 = bondVo.getBond3360();
                    if (bond3360 != null && bond3360.item != null) {
                        ctx.color = NumberUtil.getLongPriceColor(
                                (long) (bond3360.item.limitUp * Math.pow(10, vo.getmDecimalLen())),
                                (long) (vo.getCp() * Math.pow(10, bond3360.item.priceDecimal)));
                    } else {
                        ctx.color = NumberUtil.getPriceColor(0, vo.getCp());
                    }
                } else {
                    // Non-bond limit-up comes from index 4 of the 2939 array through fillLimitUp.
                    fillLimitUp(ctx);
                }
                break;
            case "涨幅":
                // The change rate and its color are both derived from zxj against cp.
                ctx.text = NumberUtil.formatChangeRate(vo.getZxj(), vo.getCp());
                ctx.color = NumberUtil.getPriceColor(vo.getZxj(), vo.getCp());
                break;
            case "溢价":
                if (StockClassifier.isConvertibleBond(vo)) {
                    // Convertible premium text and color are both taken ready-made from the 3329
                    // block under "转股溢价比例".
                    ctx.text = vo.getStock3329Vo().getData("转股溢价比例");
                    ctx.color = vo.getStock3329Vo().getColor("转股溢价比例");
                } else if (StockClassifier.isEtf(vo.getType(), vo.getMarketType())) {
                    Stock3343Vo stock3343Vo = vo.getStock3343Vo();
                    int decLen = stock3343Vo.getDecLen();
                    long iopv = stock3343Vo.getIopvValue();
                    // The ETF premium needs both a positive latest price and a positive IOPV;
                    // otherwise the text is "--" with getDefaultColor.
                    if (vo.getZxj() > 0 && iopv > 0) {
                        float fAttr = (float) Math.pow(10, decLen);
                        if (fAttr == 0) fAttr = 1;
                        float decimalSpot = (float) Math.pow(10, vo.getmDecimalLen());
                        if (decimalSpot == 0) decimalSpot = 1;
                        // Example: zxj 1234 with mDecimalLen 3 gives price 1.234, and iopv 1200
                        // with decLen 3 gives 1.2. The premium is 0.034 and the rate is about
                        // 2.83.
                        float price = vo.getZxj() / decimalSpot;
                        float iopvVal = iopv / fAttr;
                        float premium = price - iopvVal;
                        // The rate text is stored on the 3343 block as a side effect. This label
                        // itself shows the absolute premium, formatted with the IOPV decimals.
                        stock3343Vo.setPremiumRate((premium < 0 ? "-" : "") + NumberUtil.formatRate(Math.abs(premium / iopvVal * 100)) + "%");
                        ctx.text = FloatFormatter.formatDecimal(premium, decLen);
                        ctx.color = NumberUtil.getSignColor(premium);
                    } else {
                        ctx.text = "--";
                        ctx.color = getDefaultColor(ctx.face);
                    }
                } else {
                    // For other instruments the white face gets the neutral color first. When 3216
                    // data exists, the trend color derived from the sign of the yj string replaces
                    // it.
                    if (ctx.face == LookFace.WHITE) {
                        ctx.color = -14540254;
                    }
                    Stock3216Vo stock3216Vo = vo.getmStock3216Vo();
                    if (stock3216Vo != null) {
                        String yj = stock3216Vo.getyj();
                        // "--" maps to trend 0, a leading minus sign to -1, and anything else to
                        // 1.
                        if (yj.equals("--")) {
                            ctx.color = PriceFormatter.getTrendColor(0);
                        } else if (yj.startsWith("-")) {
                            ctx.color = PriceFormatter.getTrendColor(-1);
                        } else {
                            ctx.color = PriceFormatter.getTrendColor(1);
                        }
                        ctx.text = yj;
                    }
                }
                break;
            case "涨跌":
                // Text is written only when a latest price exists. The color is computed even for
                // zero zxj, against cp.
                if (vo.getZxj() != 0) {
                    ctx.text = NumberUtil.formatDecimal(vo.getZxj() - vo.getCp(), vo.getmDecimalLen());
                }
                ctx.color = NumberUtil.getPriceColor(vo.getZxj(), vo.getCp());
                break;
            case "结算":
                // The settlement price mJs is formatted with the stock's decimals and colored
                // against cp.
                ctx.text = PriceFormatter.formatPrice(vo.getmJs(), vo.getmDecimalLen());
                ctx.color = PriceFormatter.getPriceColor(vo.getmJs(), vo.getCp());
                break;
            case "跌停":
                if (StockClassifier.isBond(vo)) {
                    BondVo bondVo = vo.getBondVo();
                    ctx.text = bondVo.getDetail(ctx.label);
                    Bond3360 bond3360 = bondVo.getBond3360();
                    if (bond3360 != null && bond3360.item != null) {
                        ctx.color = NumberUtil.getLongPriceColor(
                                (long) (bond3360.item.limitDown * Math.pow(10, vo.getmDecimalLen())),
                                (long) (vo.getCp() * Math.pow(10, bond3360.item.priceDecimal)));
                    } else {
                        ctx.color = NumberUtil.getPriceColor(0, vo.getCp());
                    }
                } else {
                    // Non-bond limit-down comes from index 5 of the 2939 array through
                    // fillLimitDown.
                    fillLimitDown(ctx);
                }
                break;
            case "量比":
                ctx.text = PriceFormatter.formatPrice(vo.getmLb(), 2);
                ctx.color = ctx.face == LookFace.WHITE ? -14540254 // the accent yellow is unreadable on white
                        : (StockClassifier.usesAccentColor(vo.getType(), vo.getMarketType()) ? -2699741 : -2628628);
                break;
            case "IOPV": {
                Stock3343Vo stock3343VoIopv = vo.getStock3343Vo();
                int decimalLen = stock3343VoIopv.getDecLen();
                ctx.text = NumberUtil.formatLongDecimal(stock3343VoIopv.getIopvValue(), decimalLen);
                ctx.color = (ctx.face == LookFace.WHITE) ? -14540254 : -2628628;
                break;
            }
            case "市净率":
                // Same source choice as getTopValue: the stock's own mSjl, or the Api2955_4416 sjl
                // field, both with two decimals.
                if (Functions.useOwnQuoteData(vo)) {
                    ctx.text = NumberUtil.formatDecimal(vo.getmSjl(), 2);
                } else {
                    ctx.text = NumberUtil.formatDecimal(vo.getApi2955_4416Data().sjl, 2);
                }
                break;
            case "市盈①":
            case "市盈率(静)":
            case "市盈(静)":
                // All static-PE spellings show the ready-made string from the quote object.
                ctx.text = vo.getJtsyl();
                break;
            case "市盈②":
            case "市盈率":
            case "市盈率(动)":
            case "市盈(动)":
                ctx.text = getPeRatioText(vo);
                break;
            case "总份额":
            case "总股本":
                fillTotalShares(ctx);
                break;
            case "总市值":
            case "CDR市值":
                ctx.text = getMarketValueText(vo);
                // Total and CDR market value share getMarketValueText. The accent color is used on
                // every face except white.
                ctx.color = (ctx.face == LookFace.WHITE) ? -14540254 : -2699741;
                break;
            case "持仓量":
                // Open interest is taken from the last minute-deal record; without records the
                // defaults remain.
                fillPositionVolume(ctx);
                break;
            case "注册制":
                // The registration-system flag comes from the extended status through
                // StockClassifier and is shown as 是 or 否.
                ctx.text = !StockClassifier.isRegistrationSystem(vo.getStockExtendedStatus()) ? "否" : "是";
                break;
            case "溢价率":
                if (StockClassifier.isConvertibleBond(vo)) {
                    ctx.text = vo.getStock3329Vo().getData("转股溢价比例");
                    ctx.color = vo.getStock3329Vo().getColor("转股溢价比例");
                } else if (StockClassifier.isEtf(vo.getType(), vo.getMarketType())) {
                    Stock3343Vo stock3343Vo = vo.getStock3343Vo();
                    int decLen = stock3343Vo.getDecLen();
                    long iopv = stock3343Vo.getIopvValue();
                    if (vo.getZxj() > 0 && iopv > 0) {
                        float fAttr = (float) Math.pow(10, decLen);
                        if (fAttr == 0) fAttr = 1;
                        float decimalSpot = (float) Math.pow(10, vo.getmDecimalLen());
                        if (decimalSpot == 0) decimalSpot = 1;
                        float price = vo.getZxj() / decimalSpot;
                        float iopvVal = iopv / fAttr;
                        float premium = price - iopvVal;
                        float premiumRate = premium / iopvVal * 100;
                        String premiumText = (premium < 0 ? "-" : "") + NumberUtil.formatRate(Math.abs(premiumRate)) + "%";
                        stock3343Vo.setPremiumRate(premiumText);
                        ctx.text = premiumText;
                        ctx.color = NumberUtil.getSignColor(premiumRate);
                    } else {
                        ctx.text = "--";
                        ctx.color = getDefaultColor(ctx.face);
                    }
                } else {
                    if (ctx.face == LookFace.WHITE) {
                        ctx.color = -14540254;
                    }
                    Stock3216Vo stock3216Vo = vo.getmStock3216Vo();
                    if (stock3216Vo != null) {
                        // The yjl string of the 3216 block is mapped to a trend color by its sign,
                        // just as 溢价 maps yj.
                        String syl = stock3216Vo.getyjl();
                        if (syl.equals("--")) {
                            ctx.color = PriceFormatter.getTrendColor(0);
                        } else if (syl.startsWith("-")) {
                            ctx.color = PriceFormatter.getTrendColor(-1);
                        } else {
                            ctx.color = PriceFormatter.getTrendColor(1);
                        }
                        ctx.text = syl;
                    }
                }
                break;
            case "流通值":
            case "流通市值":
            case "CDR流通值":
                ctx.text = getCirculationValueText(vo);
                ctx.color = (ctx.face == LookFace.WHITE) ? -14540254 : -2699741;
                break;
            case "流通股":
            case "流通份额":
            case "流通股本":
                fillCirculationShares(ctx);
                break;
            case "盘后量":
                if (TradeConfig.useExtendedQuotes()) {
                    // After-hours volume is read from 3802, 3302 or 3312 depending on the
                    // instrument. A zero volume shows "--", and each source uses its own volume
                    // formatter.
                    long afterVolume = vo.getStock3802Vo().getVolume();
                    ctx.text = afterVolume == 0 ? "--" : VolumeUnitFormatter.formatStockVolume(vo, afterVolume);
                } else if (StockClassifier.isStarBoard(vo.getStockExtendedStatus())) {
                    long afterVolume = vo.getStock3302Vo().getVolume();
                    ctx.text = afterVolume == 0 ? "--" : VolumeUnitFormatter.formatVolume(String.valueOf(afterVolume), true);
                } else if (StockClassifier.isShenzhenGem(vo)) {
                    long afterVolume = vo.getStock3312Vo().getVolume();
                    ctx.text = afterVolume == 0 ? "--" : ValueFormatter.formatVolume(String.valueOf(afterVolume), true);
                }
                // The color is reset to the neutral face color whichever source was used,
                // including when no branch matched.
                ctx.color = (ctx.face == LookFace.WHITE) ? -14540254 : -2628628;
                break;
            case "盘后额":
                if (TradeConfig.useExtendedQuotes()) {
                    // After-hours amount follows the same source order as 盘后量. Non-zero values go
                    // through formatLargeNumber.
                    long afterAmount = vo.getStock3802Vo().getAmount();
                    ctx.text = afterAmount == 0 ? "--" : Functions.formatLargeNumber(String.valueOf(afterAmount));
                } else if (StockClassifier.isStarBoard(vo.getStockExtendedStatus())) {
                    long afterAmount = vo.getStock3302Vo().getAmount();
                    ctx.text = afterAmount == 0 ? "--" : Functions.formatLargeNumber(String.valueOf(afterAmount));
                } else if (StockClassifier.isShenzhenGem(vo)) {
                    long afterAmount = vo.getStock3312Vo().getAmount();
                    ctx.text = afterAmount == 0 ? "--" : Functions.formatLargeNumber(String.valueOf(afterAmount));
                }
                ctx.color = (ctx.face == LookFace.WHITE) ? -14540254 : -2628628;
                break;
            case "适当性":
                if (StockClassifier.isBond(vo)) {
                    // Masking with 14 keeps bits 1 to 3 of the stock status. For example, status
                    // 19 (binary 10011) masks to 2, which gives 合格投资者.
                    long bondTradeStatus = vo.getmStockStatus() & 14;
                    if (bondTradeStatus == 0) {
                        ctx.text = "社会公众";
                    } else if (bondTradeStatus == 2) {
                        ctx.text = "合格投资者";
                    } else if (bondTradeStatus == 4) {
                        ctx.text = "合格机构";
                    } else {
                        // Masked values other than 0, 2 and 4, such as 6 or 8, show an empty
                        // string rather than "--".
                        ctx.text = "";
                    }
                }
                break;
            case "转股价":
                if (StockClassifier.isConvertibleBond(vo)) {
                    ctx.text = vo.getApi3329Data().getData("最新转股价");
                }
                break;
            case "是否VIE架构":
                // VIE structure is read from the extended status, so every instrument gets 具有 or
                // 不具有.
                ctx.text = StockClassifier.isVieStructure(vo.getStockExtendedStatus()) ? "具有" : "不具有";
                break;
            case "市值触及天数":
                if (TradeConfig.useExtendedQuotes()) {
                    ctx.text = vo.getStock3804Vo().getShiZhiTianShuStr();
                } else if (StockClassifier.isStarBoard(vo.getStockExtendedStatus())) {
                    ctx.text = vo.getStock3304Vo().getShiZhiTianShuStr();
                }
                break;
            case "市盈率(TTM)":
            case "市盈率TTM":
                ctx.text = vo.getTtmsyl();
                break;
            case "转股截止日":
                if (StockClassifier.isConvertibleBond(vo)) {
                    ctx.text = vo.getApi3329Data().getData("转股截止日");
                }
                break;
            case "转股溢价率":
                if (StockClassifier.isConvertibleBond(vo)) {
                    ctx.text = vo.getApi3329Data().getData("转股溢价比例");
                    // The convertible premium-rate color is taken from 3329 data together with the
                    // text.
                    ctx.color = vo.getApi3329Data().getColor("转股溢价比例");
                }
                break;
            case "转股起始日":
                if (StockClassifier.isConvertibleBond(vo)) {
                    ctx.text = vo.getApi3329Data().getData("转股起始日");
                }
                break;
            case "主体评级":
                if (StockClassifier.isConvertibleBond(vo)) {
                    ctx.text = vo.getApi3329Data().getData("主体评级");
                } else if (StockClassifier.isBond(vo)) {
                    ctx.text = vo.getBondVo().getDetail(ctx.label);
                }
                break;
            case "上市初期":
                // The early-listing flag is read from the extended status for every instrument.
                ctx.text = StockClassifier.isEarlyListing(vo.getStockExtendedStatus()) ? "是" : "否";
                break;
            case "到期税前收益":
            case "税前收益":
                if (StockClassifier.isConvertibleBond(vo)) {
                    ctx.text = vo.getApi3329Data().getData("到期收益率");
                }
                break;
            case "交易状态":
            case "盘后状态":
                if (StockClassifier.isTradedBond(vo)) {
                    // Traded bonds show their deal state for all deal kinds. Other instruments
                    // show the numeric transaction status as text.
                    ctx.text = vo.getBondVo().getDealState(BondConst.BondDeal.ALL);
                } else {
                    ctx.text = String.valueOf(vo.getTransactionStatus());
                }
                ctx.color = (ctx.face == LookFace.WHITE) ? -14540254 : -2628628;
                break;
            case "债券评级":
                if (StockClassifier.isConvertibleBond(vo)) {
                    ctx.text = vo.getApi3329Data().getData("债项评级");
                } else if (StockClassifier.isBond(vo)) {
                    ctx.text = vo.getBondVo().getDetail(ctx.label);
                }
                break;
            case "到期时间":
                if (StockClassifier.isConvertibleBond(vo)) {
                    ctx.text = vo.getApi3329Data().getData("到期日期");
                }
                break;
            case "发行方式":
                // Every instrument shows 注册制 or 核准制 according to the registration-system flag.
                ctx.text = StockClassifier.isRegistrationSystem(vo.getStockExtendedStatus()) ? "注册制" : "核准制";
                break;
            case "发行股本":
                if (TradeConfig.useExtendedQuotes()) {
                    // Issued capital comes from 3804 under extended quotes. Otherwise star-board
                    // instruments or extend ranks 128 and 129 read 3304, while GEM instruments or
                    // ranks 131, 138 and 139 read 3314.
                    ctx.text = vo.getStock3804Vo().getFaXingZiBenStr();
                } else if (StockClassifier.isStarBoard(vo.getStockExtendedStatus())
                        || 128 == vo.getStockExtendRank()
                        || 129 == vo.getStockExtendRank()) {
                    ctx.text = vo.getStock3304Vo().getFaXingZiBenStr();
                } else if (StockClassifier.isShenzhenGem(vo)
                        || 131 == vo.getStockExtendRank()
                        || 138 == vo.getStockExtendRank()
                        || 139 == vo.getStockExtendRank()
                ) {
                    ctx.text = vo.getStock3314Vo().getFaXingZiBenStr();
                }
                break;
            case "回售触发进度":
                if (StockClassifier.isConvertibleBond(vo)) {
                    ctx.text = vo.getApi3329Data().getData("回售触发进度");
                }
                break;
            case "成交笔数":
                // Bonds are checked first, then extended quotes, then star board, then GEM; the
                // first match supplies the trade count.
                if (StockClassifier.isBond(vo)) {
                    ctx.text = vo.getBondVo().getDetail(ctx.label);
                } else if (TradeConfig.useExtendedQuotes()) {
                    ctx.text = vo.getStock3802Vo().getChengJiao();
                } else if (StockClassifier.isStarBoard(vo.getStockExtendedStatus())) {
                    ctx.text = vo.getStock3302Vo().getChengJiao();
                } else if (StockClassifier.isShenzhenGem(vo)) {
                    ctx.text = vo.getStock3312Vo().getChengJiao();
                }
                break;
            case "是否盈利":
                // Same source choice as 投票权: under the flag, listed market-type-0 instruments use
                // the ready-made profit flag.
                if (FeatureSwitches.getFlag() == 8646 && StockChartFragment.hasListingAttributes(vo) && vo.getMarketType() == 0)
                    ctx.text = vo.isProfit() ? "上市已盈利" : "上市未盈利";
                else
                    ctx.text = (vo.getStockExtendedStatus() >>> 2 & 1L) == 1L ? "上市未盈利" : "上市已盈利";
                break;
            case "注册资本":
                if (TradeConfig.useExtendedQuotes()) {
                    // Registered capital uses the same block and rank routing as 发行股本.
                    ctx.text = vo.getStock3804Vo().getZhuCeZiBenStr();
                } else if (StockClassifier.isStarBoard(vo.getStockExtendedStatus())
                        || 128 == vo.getStockExtendRank()
                        || 129 == vo.getStockExtendRank()
                ) {
                    ctx.text = vo.getStock3304Vo().getZhuCeZiBenStr();
                } else if (StockClassifier.isShenzhenGem(vo)
                        || 131 == vo.getStockExtendRank()
                        || 138 == vo.getStockExtendRank()
                        || 139 == vo.getStockExtendRank()
                ) {
                    ctx.text = vo.getStock3314Vo().getZhuCeZiBenStr();
                }
                // The neutral face color is written whichever branch ran.
                ctx.color = (ctx.face == LookFace.WHITE) ? -14540254 : -2628628;
                break;
            case "纯债价值":
                if (StockClassifier.isConvertibleBond(vo)) {
                    ctx.text = vo.getApi3329Data().getData("纯债价值");
                    ctx.color = (ctx.face == LookFace.WHITE) ? -14540254 : -2628628;
                }
                break;
            case "股东人数":
                if (TradeConfig.useExtendedQuotes()) {
                    ctx.text = vo.getStock3804Vo().getGuDongRenShuStr();
                } else if (StockClassifier.isStarBoard(vo.getStockExtendedStatus())) {
                    ctx.text = vo.getStock3304Vo().getGuDongRenShuStr();
                }
                break;
            case "+30%临停价":
                if (TradeConfig.useExtendedQuotes()) {
                    int price = vo.getStock3804Vo().getUp30Price();
                    ctx.text = NumberUtil.formatDecimal(price, vo.getmDecimalLen());
                    ctx.color = NumberUtil.getPriceColor(price, vo.getCp());
                } else if (!StockClassifier.isShanghaiStar(vo) && (!TradeConfig.useCodeMarketRules() || !vo.getCode().contains("SH"))) {
                    if (StockClassifier.isShenzhenGem(vo) || (TradeConfig.useCodeMarketRules() && vo.getCode().contains("SZ"))) {
                        int price = vo.getStock3314Vo().getUp30Price();
                        ctx.text = NumberUtil.formatDecimal(price, vo.getmDecimalLen());
                        ctx.color = NumberUtil.getPriceColor(price, vo.getCp());
                    }
                } else {
                    int price = vo.getStock3304Vo().getUp30Price();
                    ctx.text = NumberUtil.formatDecimal(price, vo.getmDecimalLen());
                    ctx.color = NumberUtil.getPriceColor(price, vo.getCp());
                }
                break;
            case "证券类别":
                // Categories are tried in order: traded bond, star board, convertible, CDR, then
                // the StockType lookup under code-market rules. A traded bond with an empty type
                // name keeps "--".
                if (StockClassifier.isTradedBond(vo)) {
                    Bond3360 bond3360 = vo.getBondVo().getBond3360();
                    String type = null;
                    if (bond3360 != null && bond3360.item != null) {
                        type = bond3360.item.typeName;
                    }
                    if (!TextUtils.isEmpty(type)) {
                        ctx.text = type;
                    }
                } else if (StockClassifier.isStarBoard(vo.getStockExtendedStatus())) {
                    ctx.text = "科创板";
                } else if (StockClassifier.isConvertibleBond(vo)) {
                    // Convertibles are split into delisted and ordinary by StockClassifier.
                    if (StockClassifier.isDelistedConvertible(vo)) {
                        ctx.text = "退市可转债";
                    } else {
                        ctx.text = "可转债";
                    }
                } else if (StockClassifier.isCdr(vo.getStockExtendedStatus())) {
                    ctx.text = "CDR";
                } else if (TradeConfig.useCodeMarketRules()) {
                    ctx.text = StockType.get(vo.getStockExtendRank());
                }
                ctx.color = (ctx.face == LookFace.WHITE) ? -14540254 : -2628628;
                break;
            case "证券类型":
                // Unlike 证券类别, this label only fills text for traded bonds. Everything else keeps
                // "--".
                if (StockClassifier.isTradedBond(vo)) {
                    Bond3360 bond3360 = vo.getBondVo().getBond3360();
                    String type = null;
                    if (bond3360 != null && bond3360.item != null) {
                        type = bond3360.item.typeName;
                    }
                    if (!TextUtils.isEmpty(type)) {
                        ctx.text = type;
                    }
                }
                break;
            case "+60%临停价":
                if (TradeConfig.useExtendedQuotes()) {
                    int price = vo.getStock3804Vo().getUp60Price();
                    ctx.text = NumberUtil.formatDecimal(price, vo.getmDecimalLen());
                    ctx.color = NumberUtil.getPriceColor(price, vo.getCp());
                } else if (!StockClassifier.isShanghaiStar(vo) && (!TradeConfig.useCodeMarketRules() || !vo.getCode().contains("SH"))) {
                    if (StockClassifier.isShenzhenGem(vo) || (TradeConfig.useCodeMarketRules() && vo.getCode().contains("SZ"))) {
                        int price = vo.getStock3314Vo().getUp60Price();
                        ctx.text = NumberUtil.formatDecimal(price, vo.getmDecimalLen());
                        ctx.color = NumberUtil.getPriceColor(price, vo.getCp());
                    }
                } else {
                    int price = vo.getStock3304Vo().getUp60Price();
                    ctx.text = NumberUtil.formatDecimal(price, vo.getmDecimalLen());
                    ctx.color = NumberUtil.getPriceColor(price, vo.getCp());
                }
                break;
            case "转股价值":
                // Conversion value is read from the 3329 block for convertibles; other instruments
                // keep "--".
                if (StockClassifier.isConvertibleBond(vo)) {
                    ctx.text = vo.getApi3329Data().getData("转股价值");
                }
                break;

            default:
                String msg = "unimplement case in fill label=" + ctx.label;
                break;
        }

        if ("--".equals(ctx.text)) {
            String emptyMsg = "empty value: code:" + ctx.vo.getCode() + ",lable:" + ctx.label;
        }
    }

    /**
     * 填充上下文数据类。
     */
    public static class FillContext {
        /**
         * Input: the quote being formatted, set by the constructor and shared by every label
         * filled through this context.
         */
        public StockVo vo;
        /**
         * Input: the label for the next fillValue call. fillRow rewrites it for each column.
         */
        public String label;
        /**
         * Output text from the last fillValue call; fillValue resets it to "--" first.
         */
        public String text;
        /**
         * Output color value from the last fillValue call; fillValue resets it from face first.
         */
        public int color;
        /**
         * Theme face that picks the neutral and accent colors. It is read once at construction.
         */
        public LookFace face;

        public FillContext(StockVo stockVo) {
            // The face is captured here, so a context keeps the theme that was active when it was
            // created. text and color stay unset until the first fillValue call.
            this.face = ThemeManager.getInstance().getLookFace();
            this.vo = stockVo;
        }
    }


    // ================================================================
    //  fillRow — 逐行批量填充
    // ================================================================

    /**
     * 逐行批量获取各标签的值和颜色。
     *
     * @param vo        行情对象
     * @param labels    要计算的标签数组
     * @param retValues 输出：填充后的显示值
     * @param retColors 输出：填充后的字体颜色
     */
    public static void fillRow(StockVo vo, String[] labels, String[] retValues, int[] retColors) {
        // retValues and retColors must each hold at least labels.length entries; entry i of both
        // belongs to labels[i].
        int len = labels.length;
        // One context serves the whole row because fillValue resets text and color before each
        // label.
        FillContext ctx = new FillContext(vo);
        for (int i = 0; i < len; i++) {
            ctx.label = labels[i];
            fillValue(ctx);
            retValues[i] = ctx.text;
            retColors[i] = ctx.color;
        }
    }

    // ================================================================
    //  提取的格式化方法
    // ================================================================

    /** 成交量字符串（按手/股格式化） */
    public static String formatVolumeValue(long volume, StockVo vo) {
        // The volume is first rendered as a plain number string, then unit-formatted by the first
        // matching rule: GEM, STAR, then futures or market type 8. Other instruments keep the
        // plain string.
        String result = NumberUtil.formatLong(volume);
        if (StockClassifier.isShenzhenGem(vo)) {
            result = ValueFormatter.formatVolume(result, true);
        } else if (StockClassifier.isShanghaiStar(vo)) {
            result = VolumeUnitFormatter.formatVolume(result, true);
        } else if (StockClassifier.isFutures(vo.getType()) || vo.getMarketType() == 8) {
            result = Functions.formatLargeNumber(result);
        }
        return result;
    }

    /** 流通值格式化（亿/万/万亿 转换） */
    public static String getCirculationValueText(StockVo vo) {
        NumberUtil.convertValue(vo.getApi2206Data().sumCirculationValue);
        // The default is the ready-made circulation value string. Only types where
        // usesMarketValue02 holds rebuild it from the numeric circulation value.
        String result = vo.getCirculationValue();
        if (StockClassifier.usesMarketValue02(vo.getType(), vo.getMarketType())) {
            result = NumberUtil.formatLong(vo.getCirculationValue02());
            // The number is treated as a count of 万. Nine or more digits go through toYiWanString
            // with 万亿, five to eight digits become 亿, "0" becomes "--", and shorter values get 万.
            if (result.length() >= 9) {
                result = toYiWanString(result) + "万亿";
            } else if (result.length() >= 5) {
                result = Functions.formatYi(result) + "亿";
            } else if (result.equals("0")) {
                result = "--";
            } else {
                result = result + "万";
            }
        }
        return result;
    }

    /** 昨结/昨收 文本 */
    public static String getPrevCloseText(StockVo vo) {
        String text;
        // Settlement-priced types except types 10 and 42 show the hideProfit text from 2994 data,
        // or "--" when that data is missing. Everything else formats cp.
        if (StockClassifier.isSettlementType(vo.getType()) && vo.getType() != 10 && vo.getType() != 42) {
            if (vo.getApi2994Data() != null) {
                text = vo.getApi2994Data().hideProfit;
            } else {
                text = "--";
            }
        } else {
            text = NumberUtil.formatDecimal(vo.getCp(), vo.getmDecimalLen());
        }
        return text;
    }

    /** 昨收文本（有真实昨收价时优先使用） */
    public static String getPrevCloseValueText(StockVo vo) {
        String text;
        if (StockClassifier.isSettlementType(vo.getType())
                && vo.getType() != 10
                && vo.getType() != 42) {
            if (vo.getApi2994Data() != null) {
                text = vo.getApi2994Data().hideProfit;
            } else {
                text = "--";
            }
        } else {
            int reallyCp = vo.getReallyCp();
            // A non-zero real close is preferred. For example, reallyCp 0 with cp 12340 and 3
            // decimals formats 12340, while reallyCp 12300 formats 12300.
            text = NumberUtil.formatDecimal(reallyCp == 0 ? vo.getCp() : reallyCp, vo.getmDecimalLen());
        }
        return text;
    }

    /** 日增文本（期货类取最新分时数据） */
    public static String getDailyChangeText(StockVo vo) {
        String ssyText;
        int[] data2939 = vo.getmData2939();
        int close = vo.getmCc();
        // The array needs more than six entries because index 6 is the reference subtracted below.
        if (data2939 != null && data2939.length > 6) {
            if (StockClassifier.isFutures(vo.getType())) {
                List minDealData = vo.getMinDealData();
                if (minDealData != null && minDealData.size() > 0) {
                    // Futures take the value at index 7 of the last minute-deal record instead of
                    // mCc, when records exist.
                    close = ((int[]) minDealData.get(minDealData.size() - 1))[7];
                }
            }
            // Example: close 1500 and data2939[6] 1200 pass 300 to formatIntValue.
            ssyText = Functions.formatIntValue(close - data2939[6]);
        } else {
            ssyText = "--";
        }
        return ssyText;
    }

    /** 默认字体颜色（黑色皮肤与其他皮肤不同） */
    public static int getDefaultColor(LookFace face) {
        // The BLACK face gets one color and every other face gets the neutral one. It is used
        // where IOPV and premium values have no data.
        return face == LookFace.BLACK ? -1 : -14540254;
    }

    /** 换手文本 */
    public static String getTurnoverText(StockVo vo) {
        int[] data2939 = vo.getmData2939();
        if (data2939 != null) {
            // The value at index 6 of the 2939 array is widened through toLongValue.
            // formatTurnover then receives total volume plus that value, together with that value
            // alone.
            long circulation = PriceFormatter.toLongValue(data2939[6]);
            return PriceFormatter.formatTurnover(vo.getmVol() + circulation, circulation);
        }
        return "--";
    }

    /** 总手/面额 文本 */
    public static String getVolumeShortText(StockVo vo) {
        // STAR and GEM instruments report share counts, so they reuse the hand-count formatter.
        if (StockClassifier.isShanghaiStar(vo) || StockClassifier.isShenzhenGem(vo)) {
            return getVolumeHandText(vo);
        }
        String value = PriceFormatter.formatVolume(vo.getmVol());
        // Strings of five or more characters are shortened by formatLargeNumber; shorter ones are
        // shown as they are.
        if (value.length() >= 5) {
            value = Functions.formatLargeNumber(value);
        }
        return value;
    }

    /** 总量(份)/总量(股) 文本 */
    public static String getVolumeHandText(StockVo vo) {
        // GEM volume is rendered without the extra unit flag that the bid, ask and inner volumes
        // pass.
        if (StockClassifier.isShenzhenGem(vo)) {
            return ValueFormatter.formatVolume(PriceFormatter.formatVolume(vo.getmVol()), false);
        }
        if (StockClassifier.isShanghaiStar(vo)) {
            // Under flag 8671 the raw volume is used; otherwise the volume is multiplied by
            // StockVo.getUnit before formatting.
            return VolumeUnitFormatter.formatVolume(FeatureSwitches.getFlag() == 8671 ? PriceFormatter.formatVolume(vo.getmVol()) : PriceFormatter.formatVolume(vo.getmVol() * StockVo.getUnit(vo)), false);
        }
        // Instruments that are neither GEM nor STAR have no share-count text.
        return "--";
    }


  /** 总额/金额 文本 */
  public static String getTotalAmountText(StockVo vo) {
    // The amount string is treated as a count of 万. Five or more characters switch to 亿 through
    // toWanString, which rounds only for star-board instruments.
    String strValue = PriceFormatter.formatAmount(vo.getmTotalAmount());
    if (strValue.length() >= 5) {
      // Example: "123456" becomes "12.34亿", or "12.35亿" when rounding. A four-character amount
      // such as "1234" stays "1234万".
      return toWanString(strValue, StockClassifier.isStarBoard(vo.getStockExtendedStatus())) + "亿";
    }
    return strValue + "万";
  }

  /** 总市值/市值 文本 */
  public static String getMarketValueText(StockVo vo) {
    NumberUtil.convertValue(vo.getApi2206Data().sumValue);
    String rv = vo.getTotalMarketValue();

    // Same conversion as getCirculationValueText, applied to the total market value of types where
    // usesMarketValue02 holds.
    if (StockClassifier.usesMarketValue02(vo.getType(), vo.getMarketType())) {
      rv = NumberUtil.formatLong(vo.getTotalMarketValue02());
      if (rv.length() >= 9) {
        rv = toYiWanString(rv) + "万亿";
      } else if (rv.length() >= 5) {
        rv = Functions.formatYi(rv) + "亿";
      } else if (rv.equals("0")) {
        rv = "--";
      } else {
        rv = rv + "万";
      }
    }
    return rv;
  }

  /** 市盈率文本 */
  public static String getPeRatioText(StockVo vo) {
    StockVo.Api2955_4416 api2955 = vo.getApi2955_4416Data();
    // The own-quote figure mSyl wins. Otherwise the syl field of the 2955 data is used, and "--"
    // when that data is absent.
    if (Functions.useOwnQuoteData(vo)) {
      return NumberUtil.formatDecimal(vo.getmSyl(), 2);
    }
    return (api2955 != null)
        ? NumberUtil.formatDecimal(api2955.syl, 2)
        : S_DEFAULT_VALUE;
  }

  /** 流通股本文本 */
  public static String getCirculationSharesText(StockVo vo) {
    int[] data2939 = vo.getmData2939();
    String text;
    if (data2939 != null) {
      // Circulating shares are the value at index 6, widened through toLongValue, multiplied by
      // the value at index 2. Results of five or more characters are shortened.
      text = NumberUtil.formatLong(PriceFormatter.toLongValue(data2939[6]) * data2939[2]);
      if (text.length() >= 5) {
        text = Functions.formatLargeNumber(text);
      }
    } else {
      text = S_DEFAULT_VALUE;
    }
    return text;
  }

  /** 总股本文本 */
  public static String getTotalSharesText(StockVo vo) {
    int[] data2939 = vo.getmData2939();
    if (data2939 != null) {
      // Total shares use index 7 times index 2, formatted as volume and shortened at five or more
      // characters.
      String text = PriceFormatter.formatVolume(PriceFormatter.toLongValue(data2939[7]) * data2939[2]);
      return text.length() >= 5 ? Functions.formatLargeNumber(text) : text;
    }
    return S_DEFAULT_VALUE;
  }

  /** 沪深市场中涨跌停的无效占位值显示为 "--" */
  public static String formatLimitText(String text, boolean isLimitUp, int marketType) {
    // Only market types 0 and 1 are checked. The listed limit-up and limit-down texts become "--",
    // and other markets return the text unchanged.
    if (marketType == 0 || marketType == 1) {
      if (isLimitUp && ("99999.99".equals(text) || "9999.999".equals(text))) {
        return "--";
      }
      if (!isLimitUp && ("0.01".equals(text) || "0.001".equals(text))) {
        return "--";
      }
    }
    return text;
  }

  /**
   * Placeholder shown whenever a field has no value. Being a compile-time constant, it can be used
   * by the methods above its declaration.
   */
  private static final String S_DEFAULT_VALUE = "--";

  // ================================================================
  //  单位换算辅助
  // ================================================================

  /** 将以万为单位的数字串换算为以亿为单位（保留两位小数），round 为 true 时四舍五入 */
  public static String toWanString(String s, boolean round) {
    int length = s.length();
    // Adding 50 to the 万 count rounds the second decimal of the 亿 figure. If the string does not
    // parse as a long, it is used without rounding.
    if (round) {
      try {
        long temp = Long.parseLong(s);
        s = String.valueOf(temp + 50);
      } catch (Exception e) {}
    }
    StringBuilder builder = new StringBuilder(s);
    // The last four digits become the decimals. Strings shorter than four characters give "--".
    int cutLength = length - 4;
    if (cutLength < 0) {
      return S_DEFAULT_VALUE;
    } else {
      builder.delete(cutLength, length);
      int posSeparator = builder.length();
      // Example: "123456" loses its last four digits to leave "12", then appends "." and "34",
      // giving "12.34".
      return builder.append(".").append(s.substring(posSeparator, posSeparator + 2)).toString();
    }
  }

  /** 将以万为单位的数字串四舍五入换算为以万亿为单位（保留两位小数） */
  public static String toYiWanString(String s) {
    int length = s.length();
    // Adding 500000 rounds the second decimal of the 万亿 figure. For example, "123456789" becomes
    // 123956789.
    String intString = String.valueOf(Long.valueOf(s) + 500000L);
    StringBuilder builder = new StringBuilder(intString);
    // The last eight digits of the original length are dropped. Continuing the example, "1"
    // remains and "23" follows the point, giving "1.23".
    builder.delete(length - 8, length);
    int posSeparator = builder.length();
    return builder.append(".").append(intString.substring(posSeparator, posSeparator + 2)).toString();
  }

  // ================================================================
  //  fillXXX 方法
  // ================================================================

  public static void fillTotalAmount(FillContext ctx) {
    StockVo vo = ctx.vo;
    // The text comes from getTotalAmountText. The color is neutral on the white face, one color
    // for futures and settlement types, and the accent color otherwise.
    ctx.text = getTotalAmountText(vo);
    if (ctx.face == LookFace.WHITE) {
      ctx.color = -14540254;
    } else if (StockClassifier.isFutures(vo.getType()) || StockClassifier.isSettlementType(vo.getType())) {
      ctx.color = -2628628;
    } else {
      ctx.color = -2699741;
    }
  }

  public static void fillPositionVolume(FillContext ctx) {
    StockVo vo = ctx.vo;
    List minData = vo.getMinDealData();
    if (minData != null && minData.size() > 0) {
      // Open interest is the value at index 7 of the last minute-deal record. With no records,
      // text and color keep fillValue's defaults.
      ctx.text = Functions.formatIntValue(((int[]) minData.get(minData.size() - 1))[7]);
      ctx.color = (ctx.face == LookFace.WHITE) ? -14540254 : -2628628;
    }
  }

  public static void fillLimitDown(FillContext ctx) {
    StockVo vo = ctx.vo;
    int[] data2939 = vo.getmData2939();
    if (data2939 != null) {
      // The limit-down price is at index 5 of the 2939 array. The color is computed from the raw
      // price before any text replacement, so it stays even when the text becomes "--".
      ctx.text = PriceFormatter.formatPrice(data2939[5], vo.getmDecimalLen());
      ctx.color = PriceFormatter.getPriceColor(data2939[5], vo.getCp());
      // This check replaces the placeholder texts in every market. formatLimitText then repeats
      // the check only for market types 0 and 1.
      if ("0.01".equals(ctx.text) || "0.001".equals(ctx.text)) {
        ctx.text = "--";
      }
      ctx.text = formatLimitText(ctx.text, false, vo.getMarketType());
    }
  }

  public static void fillTurnover(FillContext ctx) {
    StockVo vo = ctx.vo;
    ctx.text = getTurnoverText(vo);
    // White face uses dark text (the accent yellow is unreadable on white); the black face the accent color.
    if (ctx.face == LookFace.WHITE) {
      ctx.color = -14540254;
    } else {
      ctx.color = -2699741;
    }
  }

  public static void fillCirculationShares(FillContext ctx) {
    StockVo vo = ctx.vo;
    int[] data2939 = vo.getmData2939();
    if (data2939 != null) {
      // Same product as getCirculationSharesText. The color is set even when the 2939 array is
      // missing and the text stays "--".
      String text = NumberUtil.formatLong(PriceFormatter.toLongValue(data2939[6]) * data2939[2]);
      ctx.text = text.length() >= 5 ? Functions.formatLargeNumber(text) : text;
    }
    ctx.color = (ctx.face == LookFace.WHITE) ? -14540254 : -2699741;
  }

  public static void fillInnerVolume(FillContext ctx) {
    StockVo vo = ctx.vo;
    // Inner volume mNpVol is unit-formatted by the first matching rule: GEM, STAR, futures or
    // market type 8, then the NewsSwitch compact options.
    String text = NumberUtil.formatLong(vo.getmNpVol());
    if (StockClassifier.isShenzhenGem(vo)) {
      text = ValueFormatter.formatVolume(NumberUtil.formatLong(vo.getmNpVol()), true);
    } else if (StockClassifier.isShanghaiStar(vo)) {
      // Under flag 8671 the plain number is reformatted; either way STAR volume then goes through
      // VolumeUnitFormatter.
      text = FeatureSwitches.getFlag() == 8671 ? NumberUtil.formatLong(vo.getmNpVol()) : text;
      text = VolumeUnitFormatter.formatVolume(text, true);
    } else if (StockClassifier.isFutures(vo.getType())
        || vo.getMarketType() == 8) {
      text = Functions.formatLargeNumber(text);
    } else if (NewsSwitch.isCompactVolumeEnabled() || NewsSwitch.isShortVolumeEnabled()) {
      // With either compact-volume switch on, values of five or more characters are shortened;
      // otherwise the plain number is shown.
      text = text.length() >= 5 ? Functions.formatLargeNumber(text) : text;
    }
    ctx.text = text;
    // Inner volume uses one fixed color on every face.
    ctx.color = -11753174;
  }

  public static void fillOuterVolume(FillContext ctx) {
    StockVo vo = ctx.vo;
    // Outer volume is total volume minus inner volume, for example 5000 minus 3200 gives 1800.
    String text = PriceFormatter.formatVolume(vo.getmVol() - vo.getmNpVol());
    if (StockClassifier.isShenzhenGem(vo)) {
      text = ValueFormatter.formatVolume(PriceFormatter.formatVolume(vo.getmVol() - vo.getmNpVol()), true);
    } else if (StockClassifier.isShanghaiStar(vo)) {
      text = FeatureSwitches.getFlag() == 8671 ? PriceFormatter.formatVolume(vo.getmVol() - vo.getmNpVol()) : text;
      text = VolumeUnitFormatter.formatVolume(text, true);
    } else if (StockClassifier.isFutures(vo.getType())
        || vo.getMarketType() == 8
        || StockClassifier.isStarBoard(vo.getStockExtendedStatus())) {
      text = text.length() >= 5 ? Functions.formatLargeNumber(text) : text;
    } else if (NewsSwitch.isCompactVolumeEnabled() || NewsSwitch.isShortVolumeEnabled()) {
      text = text.length() >= 5 ? Functions.formatLargeNumber(text) : text;
    }
    ctx.text = text;
    // Outer volume also uses one fixed color, regardless of face.
    ctx.color = -65536;
  }

  public static void fillCommitteeRatio(FillContext ctx) {
    StockVo vo = ctx.vo;
    StockVo.Api2955_4416 api2955 = vo.getApi2955_4416Data();
    // The own-quote order ratio mWb wins, then the wb field of the 2955 data. Without either, the
    // defaults remain; the color comes from getRatioColor on the same value.
    if (Functions.useOwnQuoteData(vo)) {
      ctx.text = NumberUtil.formatDecimal(vo.getmWb(), 2);
      ctx.color = NumberUtil.getRatioColor(vo.getmWb());
    } else if (api2955 != null) {
      ctx.text = NumberUtil.formatDecimal(api2955.wb, 2);
      ctx.color = NumberUtil.getRatioColor(api2955.wb);
    }
  }

  public static void fillLimitUp(FillContext ctx) {
    StockVo vo = ctx.vo;
    int[] data2939 = vo.getmData2939();
    if (data2939 != null) {
      // The limit-up price is at index 4. As with limit-down, the color is taken from the raw
      // price before the placeholder texts become "--".
      ctx.text = PriceFormatter.formatPrice(data2939[4], vo.getmDecimalLen());
      ctx.color = PriceFormatter.getPriceColor(data2939[4], vo.getCp());
      if ("99999.99".equals(ctx.text) || "9999.999".equals(ctx.text)) {
        ctx.text = "--";
      }
      ctx.text = formatLimitText(ctx.text, true, vo.getMarketType());
    }
  }

  public static void fillTotalShares(FillContext ctx) {
    StockVo vo = ctx.vo;
    int[] data2939 = vo.getmData2939();
    if (data2939 != null) {
      // Same computation as getTotalSharesText; the accent or neutral color is written even when
      // the array is missing.
      String text = PriceFormatter.formatVolume(PriceFormatter.toLongValue(data2939[7]) * data2939[2]);
      ctx.text = text.length() >= 5 ? Functions.formatLargeNumber(text) : text;
    }
    ctx.color = (ctx.face == LookFace.WHITE) ? -14540254 : -2699741;
  }


}
