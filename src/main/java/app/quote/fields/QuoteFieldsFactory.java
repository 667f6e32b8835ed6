package app.quote.fields;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.util.Functions;

import app.util.FeatureSwitches;
import app.util.StockClassifier;

/**
 * 依据 {@link StockVo} 的类型/状态标签，挑选合适的 {@link RowFiller} 策略。
 *
 */
public class QuoteFieldsFactory {

    /**
     * 创建对应行情的行数据填充策略。
     */
    public static RowFiller create(StockVo stock) {
        int type = stock.getType();
        int marketType = stock.getMarketType();
        int page = stock.getStockExtendRank();
        int operation = stock.getTransferWay();
        long extendedStatus = stock.getStockExtendedStatus();

        // The checks run in order and the first match wins. Moving a branch changes which filler a
        // stock gets.
        if ((StockClassifier.isCode19(stock.getCode())
                && FeatureSwitches.isSupportBjStockExchange()
                && stock.getType() != 3
                && (stock.getType() != 0 || !FeatureSwitches.isSupportNorthernSyndromeFifty()))
            || (FeatureSwitches.isSupportThreeMarketStock20200107()
                && StockClassifier.isType11(marketType)
                && !StockClassifier.isSo899Vo(stock))) {
            return new FullRowFiller();
        }
        // This uses the same test as the next branch plus switch isSupportNewThreeMarketAfterRuleChange20180501. When it is on,
        // ExtendedRowFiller takes precedence and CompactRowFiller is never reached.
        if (FeatureSwitches.isSupportNewThreeMarketAfterRuleChange20180501()
            && StockClassifier.isType1Or16Match15(type, marketType)
            && (page == 1 || page == 2) && operation > 0) {
            return new ExtendedRowFiller();
        }
        if (StockClassifier.isType1Or16Match15(type, marketType)
            && (page == 1 || page == 2) && operation > 0) {
            return new CompactRowFiller();
        }
        if (StockClassifier.isLtOrBit10Vo(stock)) {
            return new CdrQuoteFiller();
        }
        if (StockClassifier.isBzJzVo(stock)) {
            return new DefaultFieldRenderer();
        }
        if (StockClassifier.isGdrSupported(extendedStatus)) {
            return new GdrFieldRenderer();
        }
        // The labels must be non-null as well as the status bit being set.
        if (stock.getStockChartDetailLabels() != null
            && StockClassifier.hasBit0(extendedStatus)) {
            return new DefaultRowFiller();
        }
        // Type 0 codes that match neither test fall through to the general branches below.
        if (type == 0) {
            if (StockClassifier.isSpecialFunctionCode(stock.getCode())
                || (FeatureSwitches.isSupportNorthernSyndromeFifty() && Functions.f0(stock.getCode()) == 19)) {
                return new IndexQuoteFiller();
            }
        }
        // Types 10 and 42 are excluded here even when StockClassifier.isSpecialTypeInt accepts them.
        if (StockClassifier.isSpecialTypeInt(type) && type != 10 && type != 42) {
            return new BiddingQuoteFiller();
        }
        if (StockClassifier.isType1Or16Match2(type, marketType)) {
            return new ValuationQuoteFiller();
        }
        if (type == 15) {
            return new WarrantQuoteFields();
        }
        // Type 3 always gets LimitFieldRenderer. Type 12 gets it only when switch isSupportConvertibleBondNewRule is off.
        if (type != 3 && (FeatureSwitches.isSupportConvertibleBondNewRule() || type != 12)) {
            // Page 140 selects DefaultQuoteFields before any IOPV check.
            if (page == 140) {
                return new DefaultQuoteFields();
            }
            if (StockClassifier.isType10Or42Match01(stock.getType(), stock.getMarketType())
                    && FeatureSwitches.isSupportMinchartIopv()) {
                // This branch is reached only when both isType10Or42Match01 and isSupportMinchartIopv hold. When isType42Match01 also holds, the
                // stock gets DefaultQuoteFields instead of IopvQuoteFiller.
                if (StockClassifier.isType42Match01(stock.getType(), stock.getMarketType())) {
                    return new DefaultQuoteFields();
                }
                return new IopvQuoteFiller();
            }
            return new StockFieldRenderer();
        }
        return new LimitFieldRenderer();
    }
}
