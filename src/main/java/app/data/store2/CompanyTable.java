package app.data.store2;

import android.content.ContentValues;
import android.text.TextUtils;

import com.drateto.core.SearchResultItem;

import app.http.ServerIpManager;
import app.log2.NetLog;
import app.quote.util.CodeUtil;
import app.quote.util.MarketUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class CompanyTable {
    public static String tableName     = "Company";
    public final  String tag           = CompanyTable.class.getSimpleName();

    public CompanyTable() {

        DatabaseManager.getOpenHelper();

    }

    public static String createTableSql() {
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (StockID TEXT NOT NULL");
        sql.append(", ");
        sql.append("StockName TEXT NOT NULL");
        sql.append(", ");
        sql.append("StockID2 TEXT NOT NULL");
        sql.append(",");
        sql.append("StockName2 TEXT NOT NULL");
        sql.append(", ");
        sql.append("PinYin TEXT NOT NULL");
        sql.append(", ");
        sql.append("SubType TEXT NOT NULL");
        sql.append(", ");
        sql.append("market TEXT NOT NULL");
        sql.append(", ");
        sql.append("SortOrder TEXT NOT NULL");
        sql.append(", ");
        sql.append("stockType TEXT");
        sql.append(", ");
        sql.append("hkType TEXT");
        sql.append(", ");
        sql.append("st TEXT);");
        return sql.toString();
    }

    // 排序值的市场前缀
    public static String marketCode(String market, String subType) {
        if (subType.equals("3002")) return "3";
        else if (market.equals("sh") || market.equals("sz") || market.endsWith("csi")) return "1";
        else if (market.equals("bj")) return "2";
        else if (market.equals("hk")) return "4";
        else if (market.equals("cff")) return "5";
        else if (market.equals("czce")) return "6";
        else if (market.equals("dce")) return "7";
        else if (market.endsWith("shfe")) return "8";
        else if (market.endsWith("ine")) return "9";
        else if (market.endsWith("gi")) return "10";
        else if (market.endsWith("fe")) return "11";
        else if (market.endsWith("bk")) return "12";
        else return "13";
    }

    // 排序值的品种后缀
    public static String getSortSuffix(String market, String subType) {
        {
            if (market.equals("sh") && subType.equals("1001")) return "02";
            else if (market.equals("sh") && subType.equals("1002")) return "04";
            else if (market.equals("sz") && (subType.equals("1001") || subType.equals("1003") || subType.equals("1004"))) return "03";
            else if (market.equals("sz") && subType.equals("1002")) return "05";
            else if (market.equals("bj") && subType.equals("1001")) return "02";
            else if (market.equals("bj") && subType.equals("1002")) return "03";
            else if (market.equals("bj") && subType.equals("1003")) return "04";
            else if (market.equals("bj") && subType.equals("1004")) return "05";
            else if (market.equals("bj") && subType.equals("1005")) return "06";
            else if (market.equals("bj") && subType.equals("1006")) return "07";
            else if (MarketUtil.isPrimarySubType(subType)) return "01";
            else if (subType.equals("1100") || subType.equals("1131") || subType.equals("1132")||subType.equals("1120")|| subType.equals("1110") || subType.equals("1140") ) return "06";
            else if (subType.equals("1300")) return "07";
            else if (subType.equals("3002") || subType.equals("1010")) return "02";
            else if (subType.equals("1500")) return "08";
            else if (subType.equals("1501")) return "09";
            else if (subType.equals("1502")) return "10";
            else if (subType.equals("1503")) return "11";
            else return "12";
        }
    }

    public synchronized int deleteByMarket(List<String> markets) {
        if (!(markets == null || markets.isEmpty())) {
            try {
                DatabaseManager.openWritable();
                String SELECT_COMPANY = "select count(*) from " + tableName;
                int count = DatabaseManager.queryCount(SELECT_COMPANY);
                if (count > 0) {
                    int size = markets.size();
                    int index = size - 1;
                    String sql = "delete from " + tableName + " where ";
                    StringBuilder s = new StringBuilder(sql);
                    for (int i = 0; i < size; i++) {
                        String mk = markets.get(i);
                        if (index == i) s.append(" stockType = '" + escapeQuotes(mk) + "'");
                        else s.append(" stockType = '" + escapeQuotes(mk) + "' or ");
                    }
                    NetLog.notifyTaggedError(tag, "CompanyTable:deleteCompanyByMarket: [markets]=" + s.toString());
                    DatabaseManager.execUpdate(s.toString());
                }
            } catch (Exception e) {
                NetLog.logException(e);
            } finally {
                DatabaseManager.closeWritable();
            }
        }
        return 0;
    }

    /**
     * 构建limit子句
     */
    public final String buildLimitClause(int limit) {
        return limit > 0 ? "" + limit : null;
    }

    /**
     * 构建排除条件子句
     */
    public final String buildExcludeClause(String[] excludeStr) {
        StringBuilder sb = new StringBuilder();
        sb.append(" and(");

        if (excludeStr == null || excludeStr.length == 0) {
            return "";
        }

        int i = excludeStr.length;
        for (String s : excludeStr) {
            i--;
            sb.append(" (st is null or st not like '%");
            sb.append(escapeQuotes(s)).append("%') ");
            if (i > 0) {
                sb.append("and");
            }
        }
        sb.append(")");

        return sb.toString();
    }

    /**
     * 追加子查询排除条件（用于模糊搜索阶段）
     */
    public final StringBuilder appendExcludeSubquery(StringBuilder sb, String excludeCondition) {
        sb.append("And (");
        sb.append("StockID not in ( SELECT StockID FROM Company WHERE ").append(excludeCondition).append(")");
        sb.append(" Or ");
        sb.append("StockName2 not in ( SELECT StockName2 FROM Company WHERE ").append(excludeCondition).append(")");
        sb.append(" Or ");
        sb.append("PinYin not in ( SELECT PinYin FROM Company WHERE ").append(excludeCondition).append(")");
        sb.append(")");
        return sb;
    }

    public synchronized ArrayList<SearchResultItem> search(String keyword, List<String> markets, List<String> subTypes, int limit, String[] excludeStr) {

        keyword = CodeUtil.normalize(keyword).replace(" ", "");
        keyword = keyword.toUpperCase();
        // 转义单引号，避免拼接 SQL 时被注入
        keyword = keyword.replace("'", "''");

        String limitStr = buildLimitClause(limit);

        String appendStr = buildExcludeClause(excludeStr);

        StringBuilder sb = new StringBuilder();

        ArrayList<SearchResultItem> resultItemArray = new ArrayList<>();

        try {
            DatabaseManager.openReadable(ServerIpManager.appContext);

            ArrayList<Hashtable<String, String>> cursor = new ArrayList<>();
            ArrayList<Hashtable<String, String>> cursor2 = new ArrayList<>();
            ArrayList<Hashtable<String, String>> cursor3 = new ArrayList<>();
            if (markets != null && markets.size() > 0 && subTypes != null && subTypes.size() > 0) {
                sb.append(" And (");
                for (int i = 0; i < markets.size(); i++) {
                    if (i == 0) {
                        if (isHkMarket(markets.get(0))) {
                            sb.append("( stockType Like '").append(escapeQuotes(markets.get(i).toLowerCase())).append("' escape '").append(String.valueOf('\u0003')).append("'");
                            sb.append("And SubType Like '").append(escapeQuotes(subTypes.get(i))).append("' escape '").append(String.valueOf('\u0003'));
                        } else {
                            sb.append("( market Like '").append(escapeQuotes(markets.get(i).toLowerCase())).append("' escape '").append(String.valueOf('\u0003')).append("'");
                            sb.append("And SubType Like '").append(escapeQuotes(subTypes.get(i))).append("' escape '").append(String.valueOf('\u0003'));
                        }
                    } else {
                        if (isHkMarket(markets.get(i))) {
                            sb.append("Or (stockType Like '").append(escapeQuotes(markets.get(i).toLowerCase())).append("' escape '").append(String.valueOf('\u0003')).append("'");
                            sb.append("And SubType Like '").append(escapeQuotes(subTypes.get(i))).append("' escape '").append(String.valueOf('\u0003'));
                        } else {
                            sb.append("Or (market Like '").append(escapeQuotes(markets.get(i).toLowerCase())).append("' escape '").append(String.valueOf('\u0003')).append("'");
                            sb.append("And SubType Like '").append(escapeQuotes(subTypes.get(i))).append("' escape '").append(String.valueOf('\u0003'));
                        }

                    }
                    sb.append("')");
                }
                sb.append(") ");
            } else if (markets != null && markets.size() > 0) {
                for (int i = 0; i < markets.size(); i++) {
                    if (i == 0) {

                        if (isHkMarket(markets.get(0))) {
                            sb.append(" And (stockType Like '").append(escapeQuotes(markets.get(0).toLowerCase())).append("' escape '").append(String.valueOf('\u0003'));
                        } else {
                            sb.append(" And (market Like '").append(escapeQuotes(markets.get(0).toLowerCase())).append("' escape '").append(String.valueOf('\u0003'));
                        }
                    } else {
                        if (!isHkMarket(markets.get(i))) {
                            sb.append("Or market Like '").append(escapeQuotes(markets.get(i).toLowerCase())).append("' escape '").append(String.valueOf('\u0003'));
                        } else {
                            sb.append("Or stockType Like '").append(escapeQuotes(markets.get(i).toLowerCase())).append("' escape '").append(String.valueOf('\u0003'));
                        }
                    }
                    sb.append("'");
                }
                sb.append(") ");
            }

            NetLog.notifyTaggedError(tag, sb.toString());

            sb.append(appendStr);
            String firstOrderBy = " SortOrder+0 ASC,StockID ASC";
            String firstLimit = limitStr;

            if (keyword.matches("[0-9]*")) {
                StringBuilder first = new StringBuilder();
                first.append(" ").append("(StockID2 Like '");
                first.append(keyword).append("') ");
                String se = first.toString();
                first.append(sb);

                cursor = DatabaseManager.queryRows(tableName, first.toString(), null, null, null, firstOrderBy, firstLimit);
                if (limit > 0 && cursor != null && cursor.size() <= limit) {
                    limitStr = "" + (limit - cursor.size());
                }

                if (TextUtils.isEmpty(limitStr) || Integer.parseInt(limitStr) > 0) {
                    StringBuilder two = new StringBuilder();

                    two.append(" ").append("(StockID2 Like '");
                    two.append(keyword).append("%') ");
                    String s = two.toString();
                    two.append(sb);

                    two.append(" And StockID not in ( SELECT StockID FROM Company WHERE ").append(se).append(") ");
                    cursor2 = DatabaseManager.queryRows(tableName, two.toString(), null, null, null, firstOrderBy, limitStr);

                    if (limit > 0 && cursor2 != null && cursor2.size() <= limit) {
                        limitStr = "" + (limit - cursor2.size());
                    }

                    if (TextUtils.isEmpty(limitStr) || Integer.parseInt(limitStr) > 0) {
                        StringBuilder three = new StringBuilder();
                        three.append(" ").append("(StockID Like '%");
                        three.append(keyword).append("%' ");
                        three.append("Or StockName2 Like '%");
                        three.append(keyword).append("%' ");
                        three.append("Or PinYin Like '%");
                        three.append(keyword).append("%') ");
                        three.append(sb);
                        three.append(" And StockID not in ( SELECT StockID FROM Company WHERE ").append(s).append(") ");

                        cursor3 = DatabaseManager.queryRows(tableName, three.toString(), null, null, null, firstOrderBy, limitStr);
                    }
                }
            } else {
                StringBuilder a = new StringBuilder();
                a.append(" ").append("(StockID2 Like '");
                a.append(keyword).append("' ");
                a.append("or StockName2 Like '");
                a.append(keyword).append("' ");
                a.append("or PinYin Like '");
                a.append(keyword).append("') ");
                String s1 = a.toString();

                a.append(sb);

                cursor = DatabaseManager.queryRows(tableName, a.toString(), null, null, null, firstOrderBy, firstLimit);

                if (limit > 0 && cursor != null && cursor.size() <= limit) {
                    limitStr = "" + (limit - cursor.size());
                }

                if (TextUtils.isEmpty(limitStr) || Integer.parseInt(limitStr) > 0) {
                    StringBuilder b = new StringBuilder();
                    b.append(" ").append("(StockID2 Like '");
                    b.append(keyword).append("%' ");
                    b.append("Or StockName2 Like '");
                    b.append(keyword).append("%' ");
                    b.append("Or PinYin Like '");
                    b.append(keyword).append("%' ");
                    b.append(") ");
                    String s2 = b.toString();
                    b.append(sb);

                    String where = appendExcludeSubquery(b, s1).toString();

                    cursor2 = DatabaseManager.queryRows(tableName, where, null, null, null, firstOrderBy, limitStr);

                    if (limit > 0 && cursor2 != null && cursor2.size() <= limit) {
                        limitStr = "" + (limit - cursor2.size());
                    }

                    if (TextUtils.isEmpty(limitStr) || Integer.parseInt(limitStr) > 0) {
                        StringBuilder c = new StringBuilder();
                        c.append(" ").append("(StockID2 Like '%");
                        c.append(keyword).append("%' ");
                        c.append("Or StockName2 Like '%");
                        c.append(keyword).append("%' ");
                        c.append("Or PinYin Like '%");
                        c.append(keyword).append("%' ");
                        c.append(")").append(sb);

                        String w = appendExcludeSubquery(c, s2).toString();

                        cursor3 = DatabaseManager.queryRows(tableName, w, null, null, null, firstOrderBy, limitStr);
                    }
                }
            }
            if (cursor != null) {
                for (int i = 0; i < cursor.size(); i++) {
                    Hashtable<String, String> c = cursor.get(i);
                    SearchResultItem resultItem = new SearchResultItem();
                    resultItem.stockId = c.get("StockID");
                    resultItem.name = c.get("StockName");
                    resultItem.pinyin = c.get("PinYin");
                    resultItem.subType = c.get("SubType");
                    resultItem.market = c.get("market");
                    resultItem.stockType = c.get("stockType");
                    resultItem.hkType = c.get("hkType");
                    resultItem.st = c.get("st");
                    resultItemArray.add(resultItem);
                }
            }
            if (cursor2 != null) {
                for (int i = 0; i < cursor2.size(); i++) {
                    Hashtable<String, String> c = cursor2.get(i);
                    SearchResultItem resultItem = new SearchResultItem();
                    resultItem.stockId = c.get("StockID");
                    resultItem.name = c.get("StockName");
                    resultItem.pinyin = c.get("PinYin");
                    resultItem.subType = c.get("SubType");
                    resultItem.market = c.get("market");
                    resultItem.stockType = c.get("stockType");
                    resultItem.hkType = c.get("hkType");
                    resultItem.st = c.get("st");
                    resultItemArray.add(resultItem);
                }
            }
            if (cursor3 != null) {
                for (int i = 0; i < cursor3.size(); i++) {
                    Hashtable<String, String> c = cursor3.get(i);
                    SearchResultItem resultItem = new SearchResultItem();
                    resultItem.stockId = c.get("StockID");
                    resultItem.name = c.get("StockName");
                    resultItem.pinyin = c.get("PinYin");
                    resultItem.subType = c.get("SubType");
                    resultItem.market = c.get("market");
                    resultItem.stockType = c.get("stockType");
                    resultItem.hkType = c.get("hkType");
                    resultItem.st = c.get("st");
                    resultItemArray.add(resultItem);
                }
            }
            if (limit > 0) {
                while (resultItemArray.size() > limit) {
                    resultItemArray.remove(limit);
                }
            }

        } catch (Exception e) {
            NetLog.logException(e);
        } finally {
            DatabaseManager.closeReadable();
        }

        return resultItemArray;
    }

    private static String escapeQuotes(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    //判断是否为混合市场港股类型
    public final boolean isHkMarket(String market) {
        boolean result = false;
        if (!TextUtils.isEmpty(market)) {
            market = market.toLowerCase();
            if ("hh".equals(market) || "hz".equals(market) || "hk".equals(market)) {
                result = true;
            }
        }
        return result;
    }

    public synchronized boolean saveBatch(ArrayList<SearchResultItem> values, ConcurrentHashMap<String, String> time) {
        int length = values.size();
        ContentValues[] cvList = new ContentValues[length];
        boolean result = false;
        long count = 0;
        try {
            NetLog.notifyTagged(tag, "CompanyTable:saveBatchData: [111111]= ");
            for (int i = 0; i < length; i++) {
                SearchResultItem resultItem = values.get(i);
                try {
                    if (!resultItem.stockId.contains(".")) {
                        resultItem.stockId = resultItem.stockId + ".cff";
                    }

                    String s = resultItem.name;
                    String name = "";
                    if (!TextUtils.isEmpty(s)) name = CodeUtil.normalize(s).replace(" ", "").toUpperCase();
                    cvList[i] = new ContentValues();
                    cvList[i].put("StockID", resultItem.stockId);
                    cvList[i].put("StockID2", (resultItem.stockId.split("\\."))[0]);
                    cvList[i].put("StockName", resultItem.name);
                    cvList[i].put("StockName2", name);
                    cvList[i].put("PinYin", resultItem.pinyin);
                    cvList[i].put("SubType", resultItem.subType);
                    cvList[i].put("market", resultItem.market);
                    cvList[i].put("SortOrder", marketCode(resultItem.market, resultItem.subType) + getSortSuffix(resultItem.market, resultItem.subType));
                    cvList[i].put("stockType", resultItem.stockType);
                    cvList[i].put("hkType", resultItem.hkType);
                    cvList[i].put("st", resultItem.st);

                } catch (Exception e) {
                    NetLog.logException(e);
                }
            }
            DatabaseManager.openWritable();
            count = DatabaseManager.replaceRows(tableName, null, cvList,time);
        } catch (Exception e) {
            NetLog.logException(e);
        } finally {
            DatabaseManager.closeWritable();
            NetLog.notifyTagged(tag, "CompanyTable:saveBatchData: [222222]=");
        }

        if (count > 0) result = true;
        return result;
    }

    public int count2() {
        int count = 0;
        try {
            DatabaseManager.openWritable();

            String SELECT_COMPANY = "select count(*) from " + tableName;

            count = DatabaseManager.queryCount(SELECT_COMPANY);

        } catch (Exception e) {

            NetLog.logException(e);

        } finally {

            DatabaseManager.closeWritable();

        }

        return count;
    }
}
