/*
 * Looks up risk-tip entries by flag in a JSON document stored under the "TIP_JSON" setting. The
 * stored text is read as an array whose first element holds a "data" object of named arrays, and
 * findByFlag scans one such array for the entry carrying the requested flag. getTipInfo returns
 * only that entry's "info" text. getTip and parseTip build a RiskTipInfo from the "yjdxts" array
 * instead, falling back to a built-in copy of the document when the stored one fails. getTipInfo
 * and parseTip swallow every exception and report failure as "" or null.
 */
package app.tip.notice;

import android.text.TextUtils;

import app.bond.convert.info.BatchSubscribeFragment;
import app.signing.BaseFragment;
import app.util.SettingsStore;
import com.android.dazhihui.DzhApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RiskTips {

    /**
     * Builds a new BatchSubscribeFragment on every call and hands it back as a BaseFragment.
     */
    public static BaseFragment createProvider() {
        return new BatchSubscribeFragment();
    }

    /**
     * Linear scan that returns the first matching object, or null when the array is empty or
     * nothing matches. "flag" takes precedence over "flag_id". An object with neither key compares
     * as "", so it matches only an empty flag. A null flag matches nothing, because value is never
     * null. getJSONObject throws JSONException when an element is not an object.
     */
    public static JSONObject findByFlag(JSONArray arr, String flag) throws JSONException {
        int count = arr.length();
        JSONObject object;
        for (int index = 0; index < count; index++) {
            object = arr.getJSONObject(index);
            String value = "";
            if (object.has("flag")) {
                value = object.getString("flag");
            } else if (object.has("flag_id")) {
                value = object.getString("flag_id");
            }
            if (TextUtils.equals(value, flag)) {
                return object;
            }
        }
        return null;
    }


    /**
     * The flag is used twice: as the key of the array under "data" and as the value searched for
     * inside that array. For example, flag "bjsxg" reads data.bjsxg and returns the info of its
     * entry flagged "bjsxg". Unparseable stored text, a missing key, or no match all end in "",
     * because findByFlag's null makes getString throw.
     */
    public static String getTipInfo(String flag) {
        SettingsStore settings = SettingsStore.getInstance(DzhApplication.getInstance());
        String tipJson = settings.getString("TIP_JSON");
        try {
            JSONArray chayijl = new JSONArray(tipJson);
            JSONObject item = chayijl.getJSONObject(0);
            item = item.getJSONObject("data");
            String key = flag;
            JSONArray array = item.getJSONArray(key);
            item = findByFlag(array, flag);
            return item.getString("info");
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Unlike getTipInfo, this path searches only the "yjdxts" array, whatever the flag. See
     * parseTip for the fallback.
     */
    public static RiskTipInfo getTip(final String flag) {
        SettingsStore settings = SettingsStore.getInstance(DzhApplication.getInstance());
        String tipJson = settings.getString("TIP_JSON");
        return parseTip(tipJson, flag);
    }

    /**
     * Plain alias of getTip.
     */
    public static RiskTipInfo getRiskTip(String flag) {
        return getTip(flag);
    }

    /**
     * Maps the matched entry's "value" to title, "info" to message, "rb" to code and "flag" to
     * detail. The "lb" field is ignored.
     */
    public static RiskTipInfo parseTip(final String json, final String proto) {
        try {
            JSONArray chayijl = new JSONArray(json);
            JSONObject item = chayijl.getJSONObject(0);
            item = item.getJSONObject("data");
            JSONArray array = item.getJSONArray("yjdxts");
            item = findByFlag(array, proto);
            RiskTipInfo tip = new RiskTipInfo();
            tip.setDetail(item.getString("flag"));
            tip.setMessage(item.getString("info"));
            tip.setCode(item.getString("rb"));
            tip.setTitle(item.getString("value"));
            return tip;
        } catch (Exception e) {
        }
        // Any failure in the first attempt lands here, including a null match that makes getString
        // throw. The lookup then retries against this built-in document, which holds yjdxts
        // entries for the flags yjdxts, drxgsgts, sgcxjs, zqfxjs, bjsxg and bjszq.
        String builtIn = "[{\"data\": {\"yjdxts\": [\n" +
                "    {\n" +
                "        \"value\": \"新股申购风险提示\",\n" +
                "        \"flag\": \"yjdxts\",\n" +
                "        \"info\": \"市场中不同板块不同公司采取的定价方式、定价程序等会存在较大差异，新股上市后会存在股价波动的风险，您在参与网上申购前应仔细阅读上市公司相关公告，关注投资风险，审慎研判发行定价的合理性，理性作出投资决策。\",\n" +
                "        \"lb\": \"0\",\n" +
                "        \"rb\": \"0\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"value\": \"新股申购风险提示\",\n" +
                "        \"flag\": \"drxgsgts\",\n" +
                "        \"info\": \"市场中不同板块不同公司采取的定价方式、定价程序等会存在较大差异，新股上市后会存在股价波动的风险，您在参与网上申购前应仔细阅读上市公司相关公告，关注投资风险，审慎研判发行定价的合理性，理性作出投资决策。\",\n" +
                "        \"lb\": \"0\",\n" +
                "        \"rb\": \"0\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"value\": \"中签缴款风险提示\",\n" +
                "        \"flag\": \"sgcxjs\",\n" +
                "        \"info\": \"请您确保账户可用资金足够缴款，避免缴款失败导致被动弃股，多次弃股可能影响后续申购。同时提示您关注新股上市后可能存在股价波动甚至破发的风险，请审慎抉择，理性参与\",\n" +
                "        \"lb\": \"0\",\n" +
                "        \"rb\": \"0\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"value\": \"新股申购风险提示\",\n" +
                "        \"flag\": \"zqfxjs\",\n" +
                "        \"info\": \"市场中不同板块不同公司采取的定价方式、定价程序等会存在较大差异，新股上市后会存在股价波动的风险，您在参与网上申购前应仔细阅读上市公司相关公告，关注投资风险，审慎研判发行定价的合理性，理性作出投资决策。\",\n" +
                "        \"lb\": \"0\",\n" +
                "        \"rb\": \"0\"\n" +
                "    },\n" +
                "\t{ \n" +
                "\t\t \"value\":\"北交所新股申购提示\", \n" +
                "\t\t \"flag\":\"bjsxg\", \n" +
                "\t\t \"info\":\"1.T日(申购日)申购时需全额缴付申购资金。 \r\n" +
                "2.T+1日日终确定配售结果，解冻剩余资金。\r\n" +
                "3.T+2日，投资者解冻资金可用。\r\n" +
                "4.交易规则提示：新股上市首日不设价格涨跌幅限制，自次日起涨跌幅限制为30%。\r\n" +
                "5.风险提示：新股上市后，投资者应关注市场交易可能触发的异常波动和严重异常波动情形，审慎参与交易。\r\n" +
                "6.特别提示：网上投资者因申购资金不足导致申购无效的，自结算参与人最近一次申报其无效申购信息的次日起六个月(按180 个自然日计算，含次日) 内，不得使用其名下任何一个证券账户参与股票公开发行网上申购。\", \n" +
                "\t\t \"lb\":\"0\", \n" +
                "\t\t \"rb\":\"0\" \n" +
                "   } ,\n" +
                "  { \n" +
                " \t    \"value\":\"中签风险提示\",\n" +
                " \t\t\"flag\":\"bjszq\",\n" +
                " \t\t\"info\":\"1.T日(申购日)申购时需全额缴付申购资金。 \r\n" +
                "2.T+1日日终确定配售结果，解冻剩余资金。\r\n" +
                "3.T+2日，投资者解冻资金可用。\r\n" +
                "4.交易规则提示：新股上市首日不设价格涨跌幅限制，自次日起涨跌幅限制为30%。\r\n" +
                "5.风险提示：新股上市后，投资者应关注市场交易可能触发的异常波动和严重异常波动情形，审慎参与交易。\r\n" +
                "6.特别提示：网上投资者因申购资金不足导致申购无效的，自结算参与人最近一次申报其无效申购信息的次日起六个月(按180 个自然日计算，含次日) 内，不得使用其名下任何一个证券账户参与股票公开发行网上申购。\", \n" +
                " \t    \"lb\":\"0\",\n" +
                " \t    \"rb\":\"0\" \n" +
                " }\n" +
                "]}}]";
        // The content comparison stops the recursion. If the built-in text also fails, for example
        // because proto "xyz" matches none of its flags, the second call sees json equal to
        // builtIn and returns null. So at most two parses happen per call.
        return TextUtils.equals(json, builtIn) ? null : parseTip(builtIn, proto);
    }
}
