/*
 * Classifies quote instruments from their numeric type, market type, market string, code prefix
 * and 64-bit extended status word. Low-level predicates each test one bit or one type/market
 * combination. The higher-level named predicates compose them, and several also consult
 * FeatureSwitches or an app resource, so their answers can change with configuration. The static
 * extendedFlag is shared state that forces every bit-5 query to true. Of the methods taking a
 * StockVo, all return false for null except isLtOrBit10Vo and isType5To8Vo, which need a non-null
 * argument.
 */
package app.util;

import android.text.TextUtils;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.util.Functions;

public class StockClassifier
{
    /**
     * Read by hasBit5OrFlag. While it is true, every bit-5 query (isStarBoard, isShanghaiStar,
     * isRegistrationSystem, hasBit5Vo on a non-null stock, and through it
     * StockFormatUtil.formatVolumeOrAmount) answers true whatever the status word holds. Set it
     * before those calls.
     */
    public static boolean extendedFlag;

    /**
     * Delegates to isType15Market2Code, so the market must be exactly the string "2". A null stock
     * gives false.
     */
    public static boolean isType15Market2Vo(final StockVo vo) {
        boolean result = false;
        if (vo != null && isType15Market2Code(vo.getType(), vo.getMarket())) {
            result = true;
        }
        return result;
    }

    /**
     * Needs more than two characters, so a bare "FX" or "FE" is false. The prefix is upper-cased
     * first, so "fx12" matches, while "F" or a null code does not.
     */
    public static boolean isForexVo(StockVo stockVo) {
        boolean flag = false;

        String code;
        if (stockVo != null) {
            code = stockVo.getCode();
            if (code != null && code.length()>2) {
                if ("FX".equals(code.substring(0, 2).toUpperCase())
                        ||"FE".equals(code.substring(0, 2).toUpperCase()) ) {
                    flag = true;
                }
            }
        }

        return flag;
    }

    /**
     * Compares the market as text. TextUtils.equals is null-safe, so a null market gives false,
     * and "02" does not equal "2".
     */
    public static boolean isType3Market2(final int i, final String s) {
        return i == 3 && TextUtils.equals(s, String.valueOf(2));
    }

    public static boolean isType3Market2Vo(final StockVo stockVo) {
        return stockVo != null && isType3Market2(stockVo.getType(), stockVo.getMarket());
    }

    /**
     * Type 5, 7, 8 or 17 qualifies; this is the isType5To8Vo set plus 17. Unlike that method, a
     * null stock returns false here.
     */
    public static boolean isSpecialTypeVo(StockVo stockVo){
        if(stockVo == null){
            return false;
        }else {
            int type = stockVo.getType();
            if(type == 5 || type == 7 || type == 8 || type == 17){
                return true;
            }else {
                return false;
            }
        }
    }

    /**
     * The prefix test is case-sensitive, so "so899..." does not match.
     */
    public static boolean isSo899Vo(StockVo stockVo) {
        boolean flag = false;
        if (stockVo != null && stockVo.getCode() != null && stockVo.getCode().startsWith("SO899")) {
            flag = true;
        }
        return flag;
    }


    /**
     * Checks run in order: type 7, then a code starting with "SF" in any case, then market type 20
     * via isMarketType20Vo. The first hit wins, so a type-3 stock with code "sf01" is true.
     */
    public static boolean isFuturesVo(StockVo stockVo){
        boolean flag = false;
        if(stockVo == null){
            flag = false;
        }else if(stockVo.getType() == 7){
            flag = true;
        }else if(stockVo.getCode() != null && stockVo.getCode().toUpperCase().startsWith("SF")){
            flag = true;
        }else if(isMarketType20Vo(stockVo)){
            flag = true;
        }

        return  flag;
    }

    /**
     * TextUtils.isEmpty covers both null and "", so neither reaches startsWith. The prefix is
     * case-sensitive, and unlike isHhOrHzCode, "HZ" alone is true.
     */
    public static boolean isHzCode(final String anObject) {
        boolean b = false;
        if (!TextUtils.isEmpty(anObject)) {
            b = anObject.startsWith("HZ");
        }
        return b;
    }

    /** Status bit 29 (0x20000000) marks a stock of the Beijing stock exchange. */
    public static boolean isBjsStock(final long n) {
        return (n & 0x20000000L) != 0;
    }

    /**
     * Bit 12 is tested first, so the app resource is only read when that bit is set, and both must
     * hold. For example, 0x1000 sets bit 12 and yields true only if R.bool.isSupportGdr is true.
     */
    public static boolean isGdrSupported(final long n) {
        return (n >>> 12 & 0x1L) == 0x1L && DzhApplication.getAppInstance().getResources().getBoolean(R.bool.isSupportGdr);
    }

    /**
     * Needs at least three characters and an exact, case-sensitive "SD" prefix. A null stock or
     * null code gives false.
     */
    public static boolean isSdCodeVo(StockVo stockVo){
        if(stockVo != null
                && stockVo.getCode() != null
                && stockVo.getCode().length() > 2
                && "SD".equals(stockVo.getCode().substring(0,2))){
            return  true;
        }else {
            return false;
        }
    }

    /**
     * Both prefixes need a code longer than two characters, so "HZ1" is true but "HZ" is false
     * (compare isHzCode).
     */
    public static boolean isHhOrHzCode(String stockCode){
        boolean flag = false;
        if(stockCode != null ){
            if(stockCode.length() > 2){
                String code2 = stockCode.substring(0,2);
                if(code2.equals("HH")
                        || code2.equals("HZ") ){
                    flag = true;
                }
            }
        }

        return flag;
    }


    /**
     * Exact match against "9", "10" or "23". Null gives false, and a padded " 9" does not match.
     */
    public static boolean isSpecialTypeCode(final String s) {
        final boolean b = false;
        boolean b2;
        if (s == null) {
            b2 = b;
        }
        else {
            b2 = s.equals("9") || s.equals("10") || s.equals("23");
        }
        return b2;
    }

    /**
     * The code is only compared when n is 0, so anObject must then be non-null. For any other n
     * the result is false without reading it.
     */
    public static boolean isHkIndexCode(final int n, final String anObject) {
        boolean b = false;
        if (n == 0) {
            b = (anObject.equals("HKHSI") || anObject.equals("HKHSCEI"));
        }
        return b;
    }

    /**
     * True only for the triple (1, 11, 66): isType1Match11 on the first two arguments and isType66
     * on the third.
     */
    public static boolean isCombinedSpecial(final int n, final int n2, final int n3) {
        return isType1Match11(n, n2) && isType66(n3);
    }

    /**
     * Unlike isKOrHkCode's siblings that need three characters, this accepts exactly two, so "K$"
     * alone is true. Null or empty gives false.
     */
    public static boolean isKCode(String s){
        boolean b = false;
        if(!TextUtils.isEmpty(s) && s.length()>=2){
            b = "K$".equals(s.substring(0, 2));
        }
        return b;
    }

    /**
     * Same rule as isHkIndexCode: anObject is read only when n is 0 and must then be non-null.
     */
    public static boolean isUsIndexCode(final int n, final String anObject) {
        boolean b = false;
        if (n == 0) {
            b = (anObject.equals("IXDJIA") || anObject.equals("IXSPX") || anObject.equals("IXNDX"));
        }
        return b;
    }

    /**
     * The empty first branch leaves b false for null, empty or one-character codes. Otherwise a
     * case-sensitive "K$" or "HK" prefix makes it true.
     */
    public static boolean isKOrHkCode(String code) {
        boolean b = false;
        if (TextUtils.isEmpty(code) ||
                code.length()<2) {
        } else {
            String pre = code.substring(0, 2);
            if ("K$".equals(pre) ||
                    "HK".equals(pre)) {
                b = true;
            }
        }
        return b;
    }

    /**
     * The stock must be non-null. The result is false only when the code is null or lacks the "LT"
     * prefix and bit 10 of the extended status is also clear. For example, code "AB1" with status
     * 0x400 is true through bit 10.
     */
    public static boolean isLtOrBit10Vo(StockVo stockVo) {
        if ((stockVo.getCode() == null || !stockVo.getCode().startsWith("LT"))
            && (stockVo.getStockExtendedStatus() >>> 10 & 0x1L) != 1L) {
            return false;
        }else {
            return true;
        }
    }

    /**
     * The argument must be non-null. "399001" is listed both with and without the "SZ" prefix, so
     * either form matches.
     */
    public static boolean isShIndexCode(final String anObject) {
        return anObject.equals("SH000001") || anObject.equals("SZ399001") || anObject.equals("399001");
    }

    /**
     * Bit 22 of the extended status word; a null stock is false.
     */
    public static boolean hasBit22Vo(final StockVo stockVo) {
        return stockVo != null && (stockVo.getStockExtendedStatus() >>> 22 & 0x1L) > 0L;
    }

    /**
     * For bit positions below 63, >> and >>> leave the same low bit, so the methods here that mix
     * them test the same bit. Bit 34 lies in the upper half, so the status must stay a long; for
     * example, 1L << 34 is true.
     */
    public static boolean hasBit34Vo(final StockVo stockVo) {
        boolean hasBit;
        if (stockVo == null) {
            hasBit = false;
        }
        else {
            hasBit = (stockVo.getStockExtendedStatus() >> 34 & 0x1L) != 0L;
        }
        return hasBit;
    }

    /**
     * The type must be 0. Then a code of at least two characters counts if Functions reports
     * market type 0 or 1, or else if it starts with "GZ". Shorter or null codes give false without
     * calling Functions.
     */
    public static boolean isGzCode(int type,String s) {
        boolean b = false;
        if(type != 0){
            return false;
        }
        if (s != null && s.length() >= 2) {
            if (Functions.getCodeMarketType(s) == 0 || Functions.getCodeMarketType(s) == 1) {
                return true;
            } else {
                return "GZ".equals(s.substring(0, 2));
            }
        }else {
            return b;
        }
    }

    /**
     * Same test as hasBit18, so 0x40000 is true.
     */
    public static boolean hasBit18Status(final long n) {
        return hasBit18(n);
    }

    /**
     * True when Functions.getCodeMarketType reports 0 or 1. This is the same test isGzCode applies
     * before its "GZ" fallback.
     */
    public static boolean isSpecialFunctionCode(String s){
        if(Functions.getCodeMarketType(s) == 0 || Functions.getCodeMarketType(s) == 1){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Bit 20 of the extended status; a null stock is false. hasBit20Status tests the same bit on a
     * raw long.
     */
    public static boolean hasBit20Vo(final StockVo stockVo) {
        return stockVo != null && (stockVo.getStockExtendedStatus() >> 20 & 0x1L) > 0L;
    }

    /**
     * Only type 12 is considered. For that type, a code beginning with "SO" or "BJ"
     * (case-sensitive) is true, and a null code is false.
     */
    public static boolean isSoOrBjVo(final StockVo stockVo) {
        boolean b = false;
        if (stockVo == null) {
            b = false;
        }
        else if (stockVo.getType() == 12) {
            final String code = stockVo.getCode();
            if (code != null) {
                if (code.startsWith("SO")) {
                    b = true;
                }
                else {
                    if (code.startsWith("BJ")) {
                        b = true;
                    }
                }
            }
        }
        return b;
    }

    /**
     * Market type 19 counts only while FeatureSwitches.isSupportBjStockExchange is on, so the pair
     * (1, 19) can flip with configuration. Market types 0 and 1 count for type 1 regardless.
     */
    public static boolean isType1Code(final int n, final int n2) {
        boolean b = false;
        if (n == 1 && (n2 == 0 || n2 == 1 || (n2 == 19 && FeatureSwitches.isSupportBjStockExchange()))) {
            b = true;
        }
        return b;
    }

    /**
     * Bit 28 is checked before the switch, so the switch is only queried for statuses with that
     * bit set.
     */
    public static boolean hasBit28AndApi(final long n) {
        return (n >> 28 & 0x1L) > 0L && FeatureSwitches.isSupportBjStockExchange();
    }

    /**
     * Just the (1, 19) case of isType1Code, gated by the same switch.
     */
    public static boolean isType1Code19(final int n, final int n2) {
        boolean b = false;
        if (n == 1 && n2 == 19 && FeatureSwitches.isSupportBjStockExchange()) {
            b = true;
        }
        return b;
    }

    /**
     * Compares the market type, not the type, with 20.
     */
    public static boolean isMarketType20Vo(final StockVo stockVo) {
        return stockVo != null && stockVo.getMarketType() == 20;
    }

    /**
     * True only when Functions.getCodeMarketType maps the code to 19.
     */
    public static boolean isCode19(final String s) {
        return Functions.getCodeMarketType(s) == 19;
    }

    /**
     * extendedFlag short-circuits the bit test, so when it is set the status value is never
     * examined. Otherwise bit 5 decides; for example, 0x20 is true.
     */
    public static boolean hasBit5OrFlag(final long n) {
        return StockClassifier.extendedFlag || (n >>> 5 & 0x1L) > 0L;
    }

    /**
     * Type 3, 12 or 15 counts whatever the market type; any other type counts only when its market
     * type is 6. Null gives false.
     */
    public static boolean isMarketType6Vo(StockVo sv) {
        boolean flag = false;
        if(null != sv)
        {
            int type = sv.getType();
            if((type == 3
                    || type == 12
                    || type == 15)
                    || sv.getMarketType() == 6)
            {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Null is checked before hasBit5OrFlag, so a null stock is false even when extendedFlag is
     * set.
     */
    public static boolean hasBit5Vo(final StockVo stockVo) {
        return stockVo != null && hasBit5OrFlag(stockVo.getStockExtendedStatus());
    }

    /**
     * The 3329 data is only read for stocks passing hasBit34Vo or isType12Market6Vo, the
     * isConvertibleBond test. Any other stock returns false without touching it.
     */
    public static boolean canConvertVo(StockVo sv) {
        boolean b = false;
        if (sv != null) {
            if (hasBit34Vo(sv) || isType12Market6Vo(sv)) {
                b = sv.getApi3329Data().canConvert();
            }
        }
        return b;
    }

    /**
     * Same gate as canConvertVo, reading canResale instead.
     */
    public static boolean canResaleVo(StockVo sv) {
        boolean b = false;
        if (sv != null) {
            if (hasBit34Vo(sv) || isType12Market6Vo(sv)) {
                b = sv.getApi3329Data().canResale();
            }
        }
        return b;
    }

    /** Whether an account-type code (field 1021) is a NEEQ transfer account: 6 股转A or 7 股转B. */
    public static boolean isThreeBoardExchange(String exchangeCode) {
        return "6".equals(exchangeCode) || "7".equals(exchangeCode);
    }

    /**
     * Exact, case-sensitive match against a fixed list of codes, so the argument must be non-null.
     * isShIndexCode and isIndexCodeAlt test subsets of this list.
     */
    public static boolean isIndexCode(final String anObject) {
        return anObject.equals("SH000001") || anObject.equals("SZ399001") || anObject.equals("399001") || anObject.equals("SZ399005") || anObject.equals("SZ399006") || anObject.equals("SZ399300") || anObject.equals("SH000003") || anObject.equals("SZ399003") || anObject.equals("SH000016") || anObject.equals("SH000009") || anObject.equals("SH000010") || anObject.equals("SZ399004") || anObject.equals("SZ399106") || anObject.equals("SH000905") || anObject.equals("SH000011") || anObject.equals("SZ399305");
    }

    /**
     * Passes the stock's code and type to isBzJzCode; a null stock gives false.
     */
    public static boolean isBzJzVo(final StockVo stockVo) {
        boolean bzJzCode = false;
        if (stockVo != null) {
            bzJzCode = isBzJzCode(stockVo.getCode(), stockVo.getType());
        }
        return bzJzCode;
    }

    public static boolean isType3(final int n) {
        return 0x3 == n;
    }

    /**
     * A "BZ" or "JZ" prefix qualifies unless the type is 15. For example, ("BZ01", 15) is false
     * and ("JZ01", 3) is true. A null code is false.
     */
    public static boolean isBzJzCode(final String s, final int n) {
        boolean b = false;
        if (s != null && (s.startsWith("BZ") || s.startsWith("JZ")) && n != 15) {
            b = true;
        }
        return b;
    }

    public static boolean isType3Vo(final StockVo stockVo) {
        return stockVo != null && isType3(stockVo.getType());
    }

    /**
     * n >>> 0 leaves n unchanged, so this is n & 1: 3 is true and 2 is false.
     */
    public static boolean hasBit0(final long n) {
        return (n >>> 0 & 0x1L) == 0x1L;
    }

    public static boolean isType1Match11(final int n, final int n2) {
        return n == 1 && n2 == 11;
    }

    /**
     * Bit 1, so 2 is true and 1 is false.
     */
    public static boolean hasBit1(final long n) {
        return (n >>> 1 & 0x1L) == 0x1L;
    }

    public static boolean hasBit2(final long n) {
        return (n >>> 2 & 0x1L) > 0L;
    }

    /**
     * The switch is checked first, so while it is off, bit 19 is ignored and every status gives
     * false.
     */
    public static boolean hasBit19Api(final long n) {
        return FeatureSwitches.isSupportChuangyebanStock20200616() && (n >> 19 & 0x1L) > 0L;
    }

    /**
     * The stock must be non-null. Only types 5, 7 and 8 count (isSpecialTypeVo also accepts 17).
     */
    public static boolean isType5To8Vo(StockVo sv) {
        boolean b = false;
        int type = sv.getType();
        if (type == 5 || type == 7 || type == 8) {
            b = true;
        }
        return b;
    }

    /**
     * A null stock is false; otherwise the result comes from hasBit19Api, so the feature switch
     * also applies.
     */
    public static boolean hasBit19Vo(final StockVo stockVo) {
        return stockVo != null && hasBit19Api(stockVo.getStockExtendedStatus());
    }

    public static boolean isType5(final int n) {
        return n == 5;
    }

    /**
     * hasBit19Vo rules out a null stock, so getStock3312Vo is only called on a non-null stock with
     * bit 19 set and the switch on.
     */
    public static boolean isAfterHoursVo(final StockVo stockVo) {
        boolean b2 = false;
        if (hasBit19Vo(stockVo)) {
            if (stockVo.getStock3312Vo().isAfterHoursTrading()) {
                b2 = true;
            }
        }
        return b2;
    }


    /**
     * Delegates to hasBit16Bits, so 0x10000 is true.
     */
    public static boolean hasBit16Status(final long n) {
        return hasBit16Bits(n);
    }

    /**
     * n must be 0 and n2 anything except 0 or 1. For example, (0, 2) is true, (0, 1) is false and
     * (3, 2) is false.
     */
    public static boolean isType0NotOneZero(final int n, final int n2) {
        return n == 0 && n2 != 1 && n2 != 0;
    }

    /**
     * Empty or one-character codes are rejected before Functions is called. After that, market
     * type 4, or else a "K$" prefix, gives true.
     */
    public static boolean isFunctionsKCode(String code){
        if(TextUtils.isEmpty(code) || code.length()<2){
            return false;
        }else {
            if(Functions.getCodeMarketType(code) == 4){
                return true;
            }else
                {
                return "K$".equals(code.substring(0,2));
            }
        }
    }

    /**
     * The same market-type-4 test as isFunctionsKCode, without its length guard.
     */
    public static boolean isFunctions4Code(String code)
    {
        return Functions.getCodeMarketType(code) == 4;
    }

    public static boolean isType12Vo(final StockVo stockVo) {
        return stockVo != null && stockVo.getType() == 12;
    }

    public static boolean hasBit18(final long n) {
        return (n >> 18 & 0x1L) > 0L;
    }

    /**
     * A null-safe text comparison, so null is false; only the exact strings "3" and "2" match.
     */
    public static boolean isMarket2Or3(final String s) {
        return TextUtils.equals(s, String.valueOf(3)) || TextUtils.equals(s, String.valueOf(2));
    }

    /**
     * Type 3 with the market string "3". The Vo form below returns false for null.
     */
    public static boolean isType3Market3(final int i, final String s) {
        return i == 3 && TextUtils.equals(s, String.valueOf(3));
    }

    public static boolean isType3Market3Vo(final StockVo stockVo) {
        return stockVo != null && isType3Market3(stockVo.getType(), stockVo.getMarket());
    }

    public static boolean isIndexCodeAlt(final String anObject) {
        return anObject.equals("SZ399006") || anObject.equals("SH000001") || anObject.equals("SZ399001") || anObject.equals("399001");
    }

    /**
     * Type 12 with market type 0 or 1 (isType01). Together with hasBit34Vo this forms
     * isConvertibleBond, which gates the 3329 reads.
     */
    public static boolean isType12Market6Vo(final StockVo stockVo) {
        return stockVo != null && stockVo.getType() == 12 && isType01(stockVo.getMarketType());
    }

    public static boolean isType15(final int n) {
        return n == 15;
    }

    /**
     * Type 15 with the market string "2"; a null market is false.
     */
    public static boolean isType15Market2Code(final int n, final String s) {
        return isType15(n) && TextUtils.equals(s, String.valueOf(2));
    }

    /**
     * Accepts 3, 12, 15 and 18. isType6Or3Or12 is the same set plus 6.
     */
    public static boolean isType3Or12(int n) {
        return n == 3
                || n == 12
                || n == 15
                || n == 18
                ;
    }

    /**
     * Membership in 2, 10, 11, 27, 28, 29 and 42; any other int is false.
     */
    public static boolean isSpecialTypeInt(final int n) {
        boolean b = false;
        if (n == 2 || n == 10 || n == 11 || n == 27 || n == 28 || n == 29 || n == 42) {
            b = true;
        }
        return b;
    }

    /**
     * Accepts 7, 8 or 17; isSettlementType adds 10 and 42 to this set.
     */
    public static boolean isType7To17(final int n) {
        return n == 7 || n == 8 || n == 17;
    }

    public static boolean hasBit16Bits(final long n) {
        return (n >> 16 & 0x1L) > 0L;
    }

    public static boolean isType11(final int n) {
        return n == 11;
    }

    /** NEEQ transfer flag 'T' (84, agreement transfer), whose orders are not tied to the normal lot. */
    public static boolean isSingleShareMarket(final int flag) {
        return flag == 84;
    }

    public static boolean isType16(final int n) {
        return n == 16;
    }

    /**
     * The second value must be 16 and the first 0, 1 or 16. For example, (0, 16) is true and (16,
     * 12) is false.
     */
    public static boolean isType16Match(final int n, final int n2) {
        return (n == 1 || n == 16 || n == 0) && n2 == 16;
    }

    /**
     * The first value is 1 or 16 and the second is 12. Unlike isType16Match, 0 is not accepted as
     * the first value.
     */
    public static boolean isType16Match12(final int n, final int n2) {
        return (n == 1 || n == 16) && n2 == 12;
    }

    /**
     * Bit 32 sits above the int range, so the argument must be a long. For example, 1L << 32 is
     * true and 0xFFFFFFFFL is false.
     */
    public static boolean hasBit32(final long n) {
        return (n >> 32 & 0x1L) > 0L;
    }

    /**
     * Only (6, 5) and (6, 10) match.
     */
    public static boolean isType6Match(final int n, final int n2) {
        return n == 6 && (n2 == 5 || n2 == 10);
    }

    public static boolean isType66(final int n) {
        return n == 66;
    }

    /**
     * Equals isType1Or16Match2 or isType1Or16Match15: the first value is 0, 1 or 16, and the
     * second is 15 or 2.
     */
    public static boolean isType1Or16Match(final int n, final int n2) {
        return (n == 1 || n == 16 || n == 0) && (n2 == 15 || n2 == 2);
    }

    public static boolean isType66Or67(final int n) {
        return n == 66 || n == 67;
    }

    public static boolean isType1Or16Match2(final int n, final int n2) {
        return (n == 1 || n == 16 || n == 0) && n2 == 2;
    }

    public static boolean isType1Or16Match15(final int n, final int n2) {
        return (n == 1 || n == 16 || n == 0) && n2 == 15;
    }

    /**
     * Like isType1Or16Match2, but without 0 as a first value.
     */
    public static boolean isType16Match2(final int n, final int n2) {
        return (n == 1 || n == 16) && n2 == 2;
    }

    /**
     * The first value is 0, 1, 4 or 10 and the second is 15. For example, (4, 15) is true and (16,
     * 15) is false.
     */
    public static boolean isType1Match15Ext(final int n, final int n2) {
        return (n == 1 || n == 4 || n == 10 || n == 0) && n2 == 15;
    }

    public static boolean hasBit17(final long n) {
        return (n >> 17 & 0x1L) > 0L;
    }

    public static boolean isType1Match01(final int n, final int n2) {
        return n == 1 && (n2 == 0 || n2 == 1);
    }

    /**
     * A zero status short-circuits to false. Any other value reduces to the bit-34 test, since
     * OR-ing with the false b adds nothing, so the result matches hasBit34Vo on the same word.
     */
    public static boolean hasBit34Status(final long n) {
        boolean b = false;
        if (n != 0L) {
            b = ((n >> 34 & 0x1L) != 0x0L || b);
        }
        return b;
    }

    public static boolean isType16Match01(final int n, final int n2) {
        return n == 16 && (n2 == 0 || n2 == 1);
    }

    public static boolean hasBit21(final long n) {
        return (n >> 21 & 0x1L) > 0L;
    }

    public static boolean isType01(final int n) {
        return n == 0 || n == 1;
    }

    /**
     * The first value is 1 or 16 and the second is 0 or 1. isType16Match01 covers the 16 half of
     * this.
     */
    public static boolean isType1Or16Match01(final int n, final int n2) {
        return (n == 1 || n == 16) && (n2 == 0 || n2 == 1);
    }

    /**
     * Performs the same test as isType1Match01.
     */
    public static boolean isType1Match01Alt(final int n, final int n2) {
        return n == 1 && (n2 == 0 || n2 == 1);
    }

    public static boolean hasBit20Status(final long n) {
        return (n >> 20 & 0x1L) > 0L;
    }

    public static boolean isType10Match01(final int n, final int n2) {
        return n == 10 && (n2 == 0 || n2 == 1);
    }

    /**
     * The union of isType10Match01 and isType42Match01.
     */
    public static boolean isType10Or42Match01(final int n, final int n2) {
        return (n == 10 || n == 42) && (n2 == 0 || n2 == 1);
    }

    public static boolean isType42Match01(final int n, final int n2) {
        return n == 42 && (n2 == 0 || n2 == 1);
    }

    public static boolean hasBit30(final long n) {
        return (n >> 30 & 0x1L) > 0L;
    }

    /**
     * A second value of 3 or 2 always fails; otherwise n == 0 or n2 == 4 suffices. For example,
     * (0, 5) is true, (5, 4) is true and (0, 3) is false.
     */
    public static boolean isExcludedCode(final int n, final int n2) {
        return (n == 0 || n2 == 4) && n2 != 3 && n2 != 2;
    }

    public static boolean isType1Match19(final int n, final int n2) {
        return n == 1 && n2 == 19;
    }

    public static boolean hasBit24(final long n) {
        return (n >> 24 & 0x1L) > 0L;
    }

    public static boolean hasBit28(final long n) {
        return (n >> 28 & 0x1L) > 0L;
    }

    public static boolean isType12(final int n) {
        return n == 12;
    }

    /**
     * Bit 35 via an unsigned shift, so 1L << 35 is true.
     */
    public static boolean hasBit35(final long n) {
        return (n >>> 35 & 0x1L) > 0L;
    }

    public static boolean isType7Match10(final int n, final int n2) {
        return n == 7 && n2 == 10;
    }

    /**
     * Adds 6 to the isType3Or12 set.
     */
    public static boolean isType6Or3Or12(final int n) {
        return n == 6 || n == 3 || n == 12 || n == 15 || n == 18;
    }

    /** Bonds are stock type 3. */
    public static boolean isBondType(final int n) {
        return n == 3;
    }

    /** Type-15 instruments are quoted and counted in face value, like bonds. */
    public static boolean isFaceValueType(final int n) {
        return n == 15;
    }

    public static boolean isBondStock(final StockVo vo) {
        return vo != null && isBondType(vo.getType());
    }

    /**
     * Same as isBondType; the market type plays no part here.
     */
    public static boolean isBond(final int n) {
        return isBondType(n);
    }

    /** Funds: stock type 2 on markets 1 to 3 (Functions.isFundType). */
    public static boolean isFundStock(final StockVo vo) {
        return vo != null && com.android.dazhihui.util.Functions.isFundType(vo.getType(), vo.getMarketType());
    }

    /** Whether an account or exchange code (1021) is a NEEQ (三板) one. */
    public static boolean isThreeBoardMarket(String code) {
        return isThreeBoardExchange(code);
    }

    // Predicates named for what StockFieldFormatter and the trade widgets ask; each is defined by
    // the bit or type test other callers already use for that meaning ("isKeChuang" = bit 5,
    // GEM after-hours data = bit 19, convertible data 3329 = bit 34 or type 12).

    /** STAR board (科创板): bit 5 of the status word, or the shared extendedFlag. */
    public static boolean isStarBoard(final long n) {
        return hasBit5OrFlag(n);
    }

    public static boolean isShanghaiStar(final StockVo vo) {
        return hasBit5Vo(vo);
    }

    /** ChiNext (创业板) under the registration system: bit 19 while its switch is on. */
    public static boolean isShenzhenGem(final StockVo vo) {
        return hasBit19Vo(vo);
    }

    /** Convertible bond: the stocks whose 3329 data (conversion, resale) are requested. */
    public static boolean isConvertibleBond(final StockVo vo) {
        // A null stock is false, because both hasBit34Vo and isType12Market6Vo check for null.
        return hasBit34Vo(vo) || isType12Market6Vo(vo);
    }

    /** A convertible in its delisting period: its name carries the "退" mark. */
    public static boolean isDelistedConvertible(final StockVo vo) {
        // isConvertibleBond is evaluated first, so a null stock stops there before getName is
        // called. The name may contain 退 anywhere, not only as a prefix.
        return isConvertibleBond(vo) && vo.getName() != null && vo.getName().contains("退");
    }

    public static boolean isBond(final StockVo vo) {
        return isBondStock(vo);
    }

    /**
     * marketType is accepted but not read, so the result depends only on type 3.
     */
    public static boolean isBond(final int type, final int marketType) {
        return isBondType(type);
    }

    /** Exchange-traded bonds, whose BondVo carries the 3360 bond details. */
    public static boolean isTradedBond(final StockVo vo) {
        // isBondStock stops a null stock before getBondVo is read. A type-3 stock without bond
        // details is false.
        return isBondStock(vo) && vo.getBondVo() != null;
    }

    /** Bonds other than convertibles carry the JSB attribute word (puttable, convertible bits). */
    public static boolean hasJsbAttributes(final StockVo vo) {
        // Type 3 that fails the convertible test, so a type-3 stock with bit 34 set is excluded.
        return isBondStock(vo) && !isConvertibleBond(vo);
    }

    /** Futures are stock type 7 (see isFuturesVo). */
    public static boolean isFutures(final int type) {
        return type == 7;
    }

    /** Types quoted against a settlement price (昨结): futures 7, 8, 17 and options 10, 42. */
    public static boolean isSettlementType(final int type) {
        return isType7To17(type) || type == 10 || type == 42;
    }

    /** Exchange funds (ETF/LOF): fund type 2 on markets 1 to 3. */
    public static boolean isEtf(final int type, final int marketType) {
        return Functions.isFundType(type, marketType);
    }

    /** A shares (type 1 on SH/SZ/BJ) and type-10 instruments on SH/SZ take the accent colour. */
    public static boolean usesAccentColor(final int type, final int marketType) {
        // For type 10, only market type 0 or 1 counts, while type 1 also accepts 19 under the BJ
        // switch.
        return isType1Code(type, marketType) || isType10Match01(type, marketType);
    }

    /** A shares carry their market values as a raw 万-unit count (getCirculationValue02). */
    public static boolean usesMarketValue02(final int type, final int marketType) {
        return isType1Code(type, marketType);
    }

    /** STAR board stocks, and ChiNext ones marked by bit 19, are listed under the registration system. */
    public static boolean isRegistrationSystem(final long n) {
        // Either bit 5 (or extendedFlag), or bit 19 with its switch on. For example, 0x80000 is
        // true only while the switch is on, but 0x20 always is.
        return isStarBoard(n) || hasBit19Api(n);
    }

    /** Growth tier "成": bit 35 (as MarketStockAdapter shows it). */
    public static boolean isGrowthTier(final long n) {
        return hasBit35(n);
    }

    /** Growth tier "成1": bit 2 (as MarketStockAdapter shows it). */
    public static boolean isGrowthTierOne(final long n) {
        return hasBit2(n);
    }

    /** Early listing period (上市初期, no price limit days): bit 17. */
    public static boolean isEarlyListing(final long n) {
        return hasBit17(n);
    }

    /** VIE (协议控制架构): bit 21. */
    public static boolean isVieStructure(final long n) {
        return hasBit21(n);
    }

    /** CDR: bit 24. */
    public static boolean isCdr(final long n) {
        return hasBit24(n);
    }

    /** Bonds already quoted with three or more decimals need no extra precision. */
    public static boolean isExcludedStock(final StockVo vo) {
        // Null is false. A decimal length of 3 or more counts: 2 is false and 3 is true.
        return vo != null && vo.getmDecimalLen() >= 3;
    }

    /** Convertible bonds are priced to three decimals when precise decimals are on. */
    public static boolean needsExtraPrecision(final StockVo vo) {
        // Null is false, since isConvertibleBond checks both halves for null.
        return isConvertibleBond(vo);
    }

    /** A shares (type 1 on SH/SZ/BJ) carry the double-volume (turning point) data of the minute chart. */
    public static boolean isDoubleVolMarket(final int type, final int marketType) {
        // Shares isType1Code's switch-dependent market 19 case.
        return isType1Code(type, marketType);
    }
}
